/*
 * Checks the Device tab of GameBoosterActivity against values planted in Robolectric shadows:
 * memory and GL version on the ActivityManager, block counts for the data directory, and a sticky
 * battery broadcast. setUp passes the welcome and builds the main screen only after all of these
 * are in place, so the tab reads them on its first pass. The other tests cover the RAM readout
 * after the fragment's view is rebuilt, the FPS switch with and without a purchase, and the FPS
 * help dialog.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.service.fps.FPSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

    private GameBoosterActivity main;

    @Before
    public void setUp() {
        TestApps.resetStatics();
        TestApps.passWelcome();
        ActivityManager activityManager = (ActivityManager) TestApps.context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4194316000 bytes is 4000 MiB plus 12000 bytes, shown as 4000MB; with availMem at exactly
        // 1500 MiB the tab shows 1500MB free and 4000 - 1500 = 2500MB used.
        memory.totalMem = 4194316000L;
        memory.availMem = 1500L * 1024 * 1024;
        shadowOf(activityManager).setMemoryInfo(memory);
        ConfigurationInfo configuration = new ConfigurationInfo();
        // The major version sits in the upper 16 bits and the minor in the lower 16, so 0x30002 is
        // shown as v3.2.
        configuration.reqGlEsVersion = 0x30002;
        shadowOf(activityManager).setDeviceConfigurationInfo(configuration);
        // ShadowStatFs uses 4096-byte blocks, so 262144 blocks make the 1024MB total. The 65536
        // available blocks, not the 131072 free ones, make the 256MB free, and usage is 1024 - 256
        // = 768MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256 * 1024, 128 * 1024, 64 * 1024);
        // Sent sticky, so the tab's receiver gets it as soon as it registers. Temperature is in
        // tenths of a degree, so 325 is shown as 32°C with the half degree dropped.
        TestApps.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 77)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325));
        main = Robolectric.buildActivity(GameBoosterActivity.class).setup().get();
    }

    /**
     * Looks the TextView up through the whole activity, which works because the Device tab's views
     * are part of the activity's hierarchy.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsWhatTheDeviceReports() {
        assertEquals(Build.MODEL, text(R.id.device_model));
        assertEquals(Build.VERSION.RELEASE, text(R.id.device_android_version));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), text(R.id.cpu_cores));
        assertEquals("v3.2", text(R.id.gpu_version));
        assertEquals("Total: 1024MB", text(R.id.internal_storage_total));
        assertEquals("Free: 256MB", text(R.id.internal_storage_free));
        assertEquals("Usage: 768MB", text(R.id.internal_storage_usage));
        DisplayMetrics metrics = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.densityDpi + "dpi", text(R.id.density_display));
        assertEquals(metrics.heightPixels + " x " + metrics.widthPixels + " px", text(R.id.display_resolution));
        // The RAM figures arrive after the other fields, so the test polls until the total is no
        // longer empty.
        TestApps.waitUntil(() -> !text(R.id.total_ram).isEmpty());
        assertEquals("4000MB", text(R.id.total_ram));
        assertEquals("1500MB", text(R.id.free_ram));
        assertEquals("2500MB", text(R.id.ram_usage));

        assertEquals("77%", text(R.id.battery_level));
        assertEquals("Good", text(R.id.battery_health));
        assertEquals("Li-ion", text(R.id.battery_tech));
        assertEquals("32°C", text(R.id.battery_temp));
        // A cold battery leaves the last health shown; overheating replaces it.
        TestApps.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_COLD).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Neither later broadcast carries a level, so the level reads 0%; waiting for that text
        // shows the cold broadcast was handled before health is checked.
        TestApps.waitUntil(() -> text(R.id.battery_level).equals("0%"));
        assertEquals("Good", text(R.id.battery_health));
        TestApps.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_OVERHEAT).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        TestApps.waitUntil(() -> text(R.id.battery_health).equals("Overheat"));
    }

    @Test
    public void rebuiltTabViewKeepsUpdatingTheRam() {
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment tab = null;
        // Keeps the last DeviceInfoFragment the manager holds.
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof DeviceInfoFragment) {
                tab = fragment;
            }
        }

        // Detaching and reattaching destroys the fragment's view and builds a new one; the RAM
        // text must reach the new total_ram view, not only the one created at setup.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();

        TextView totalRam = tab.getView().findViewById(R.id.total_ram);
        TestApps.waitUntil(() -> totalRam.getText().toString().equals("4000MB"));
    }

    @Test
    public void unpaidSwitchGoesThroughTheAdDialog() {
        // No purchase is stored in this test, so turning the switch on must first show the ad
        // dialog and start nothing.
        SwitchCompat fpsSwitch = main.findViewById(R.id.fps_mode);

        fpsSwitch.setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(TestApps.context()).getNextStartedService());
        // The dialog's button confirms the turn-on; the switch stays checked, and fpsKey and the
        // service change only after this click.
        dialog.findViewById(R.id.adwatch_dialog_button).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(fpsSwitch.isChecked());
        assertTrue(PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, false));
        assertEquals(TestApps.component(FPSService.class), shadowOf(TestApps.context()).getNextStartedService().getComponent());

        // Turning off needs no dialog: it saves false and stops FPSService straight away.
        fpsSwitch.setChecked(false);
        assertFalse(PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, true));
        assertEquals(TestApps.component(FPSService.class), shadowOf(TestApps.context()).getNextStoppedService().getComponent());

        // The ad is asked for again; cancelling it turns the switch back off.
        fpsSwitch.setChecked(true);
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog object is shown, so the first confirmation does not carry over to a later
        // turn-on.
        assertTrue(again != dialog && again.isShowing());
        again.cancel();
        // Dialog delivers its cancel callback through a posted message, so the main looper is
        // idled before the switch is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(fpsSwitch.isChecked());
        assertNull(shadowOf(TestApps.context()).getNextStartedService());
    }

    @Test
    public void paidSwitchStartsTheMeterAtOnce() {
        // The purchase flag is saved before the click, so turning the switch on skips the ad
        // dialog.
        PrefsHelper.saveBoolean(PreferenceKeys.appPurchasedKey, true);
        SwitchCompat fpsSwitch = main.findViewById(R.id.fps_mode);

        fpsSwitch.setChecked(true);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(TestApps.component(FPSService.class), shadowOf(TestApps.context()).getNextStartedService().getComponent());
    }

    @Test
    public void fpsHelpShowsItsDialog() {
        main.findViewById(R.id.help_fps).performClick();

        // The help text is read from the platform's android.R.id.message view inside the
        // AlertDialog.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(TestApps.context().getString(R.string.fps_help),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
