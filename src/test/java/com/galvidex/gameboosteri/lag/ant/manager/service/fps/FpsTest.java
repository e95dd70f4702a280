/*
 * Robolectric tests of the FPS meter: FPSService shows an ongoing notification and a TextView
 * overlay with the frame rate, and removes both when destroyed. The StartFPS shortcut flips fpsKey
 * and starts or stops the service on each launch, and DisableFpsActivity, the target of the
 * notification, turns the meter off and opens the main screen. Overlays are read from the
 * ShadowWindowManagerImpl of the app's window manager.
 */
package com.galvidex.gameboosteri.lag.ant.manager.service.fps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.GameBoosterActivity;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FpsTest {

    private final NotificationManager notifications =
            (NotificationManager) TestApps.context().getSystemService(Context.NOTIFICATION_SERVICE);
    private final WindowManager windows = (WindowManager) TestApps.context().getSystemService(Context.WINDOW_SERVICE);

    @Test
    public void runningMeterShowsItsNotificationAndFrameRate() {
        // Frames come at a display's pace, as on a phone.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The service is started with flags 0 and startId 1.
        ServiceController<FPSService> service = Robolectric.buildService(FPSService.class).create().startCommand(0, 1);

        // The meter's notification has id 1244.
        Notification notification = shadowOf(notifications).getNotification(1244);
        assertEquals("FPS meter is on", shadowOf(notification).getContentTitle().toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification opens DisableFpsActivity.
        assertEquals(DisableFpsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // Exactly one overlay is added to the window manager, and it is cast to the TextView that
        // shows the number.
        assertEquals(1, overlays.size());
        TextView meter = (TextView) overlays.get(0);
        // The text stays empty until the first report interval has passed, so it is awaited before
        // being parsed.
        TestApps.waitUntil(() -> meter.getText().length() > 0);
        assertTrue(Integer.parseInt(meter.getText().toString()) > 0);

        // Destroying the service must remove the overlay, cancel the notification and show a
        // closing toast.
        service.destroy();

        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("FPS meter is closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutTogglesTheMeter() {
        // The first launch turns fpsKey on, starts FPSService and finishes at once.
        StartFPS on = Robolectric.buildActivity(StartFPS.class).setup().get();
        assertTrue(PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, false));
        assertEquals(TestApps.component(FPSService.class), shadowOf(on).getNextStartedService().getComponent());
        assertTrue(on.isFinishing());

        StartFPS off = Robolectric.buildActivity(StartFPS.class).setup().get();
        // The second launch flips the stored key back to false (the default true rules out an
        // absent key) and stops the service.
        assertEquals(false, PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, true));
        assertEquals(TestApps.component(FPSService.class), shadowOf(off).getNextStoppedService().getComponent());
    }

    @Test
    public void notificationTargetStopsTheMeterAndOpensTheMainScreen() {
        // The meter is marked as on first, so the activity has something to turn off.
        PrefsHelper.saveBoolean(PreferenceKeys.fpsKey, true);

        DisableFpsActivity disable = Robolectric.buildActivity(DisableFpsActivity.class).setup().get();

        assertEquals(false, PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, true));
        assertEquals(TestApps.component(FPSService.class), shadowOf(disable).getNextStoppedService().getComponent());
        // After stopping the service, the activity opens GameBoosterActivity and finishes itself.
        assertEquals(TestApps.component(GameBoosterActivity.class), shadowOf(disable).getNextStartedActivity().getComponent());
        assertTrue(disable.isFinishing());
    }
}
