/*
 * Drives the first-run flow between GameBoosterActivity and WelcomePermissionActivity under
 * Robolectric. A fresh start opens the welcome screen for a result. Its start button then either
 * finishes it, opens Welcome and starts AutoBoostService, or leaves it open, and back sends a
 * result code that closes the main screen. Once passWelcome has run, the main screen skips the
 * welcome and opens straight onto its three tabs.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome.Welcome;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome.WelcomePermissionActivity;
import com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome.WelcomeResults;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.service.AutoBoostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestApps.resetStatics();
    }

    @Test
    public void firstRunWelcomeStartsAutoBoostAndSlides() {
        // setup() runs create, start and resume, so the welcome request is already recorded when
        // get() returns; it is taken as a for-result start, which is what lets the back test feed
        // a result back later.
        GameBoosterActivity main = Robolectric.buildActivity(GameBoosterActivity.class).setup().get();
        Intent welcomeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TestApps.component(WelcomePermissionActivity.class), welcomeIntent.getComponent());

        TestApps.grantUsageAccess(true);
        WelcomePermissionActivity welcome = Robolectric.buildActivity(WelcomePermissionActivity.class, welcomeIntent).setup().get();
        CheckBox autoBoost = welcome.findViewById(R.id.autoboost_check);
        // The click goes to the surrounding card, not the box; the card both ticks the box and
        // stores the auto-boost flag at once, before start is pressed.
        welcome.findViewById(R.id.autoboost_check_card).performClick();
        assertTrue(autoBoost.isChecked());
        assertTrue(PrefsHelper.loadBoolean(PreferenceKeys.autoOptKey, false));

        welcome.findViewById(R.id.welcome_start_now).performClick();

        // Each loadBoolean default here is the opposite of the asserted value, so the check only
        // passes if start wrote the key; this run expects false, the next test expects true.
        assertFalse(PrefsHelper.loadBoolean(PreferenceKeys.privacyCheckKey, true));
        assertTrue(welcome.isFinishing());
        assertEquals(TestApps.component(Welcome.class), shadowOf(welcome).getNextStartedActivity().getComponent());
        assertEquals(TestApps.component(AutoBoostService.class),
                shadowOf(TestApps.context()).getNextStartedService().getComponent());
    }

    @Test
    public void startWithoutAutoBoostKeepsTheWelcomeScreen() {
        // Usage access is withheld and the auto-boost card is never clicked, so start stores true
        // and neither finishes nor opens anything.
        TestApps.grantUsageAccess(false);
        WelcomePermissionActivity welcome = Robolectric.buildActivity(WelcomePermissionActivity.class).setup().get();
        welcome.findViewById(R.id.welcome_start_now).performClick();

        assertTrue(PrefsHelper.loadBoolean(PreferenceKeys.privacyCheckKey, false));
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void backOnTheWelcomeScreenClosesTheMainScreen() {
        ActivityController<GameBoosterActivity> controller = Robolectric.buildActivity(GameBoosterActivity.class).setup();
        GameBoosterActivity main = controller.get();
        Intent welcomeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        WelcomePermissionActivity welcome = Robolectric.buildActivity(WelcomePermissionActivity.class, welcomeIntent).setup().get();

        welcome.onBackPressed();

        // Back does more than finish: it sets WelcomeResults.resultCode as the activity's result.
        assertEquals(WelcomeResults.resultCode, shadowOf(welcome).getResultCode());
        // Robolectric does not route a result between two separately built activities, so the
        // welcome's code and data are handed to the main screen by hand; the main screen then
        // finishes.
        shadowOf(main).receiveResult(welcomeIntent, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterRunShowsTheThreeTabs() {
        // With the welcome passed, setup opens no other activity and builds the tab pager
        // directly.
        TestApps.passWelcome();
        GameBoosterActivity main = Robolectric.buildActivity(GameBoosterActivity.class).setup().get();

        assertNull(shadowOf(main).getNextStartedActivity());
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Games", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Device", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Root mode", pager.getAdapter().getPageTitle(2).toString());
        // One view from each page is found through the activity, so the views of all three tabs
        // exist right after setup.
        assertNotNull(main.findViewById(R.id.fragment_gamelist_recyclerview));
        assertNotNull(main.findViewById(R.id.fps_mode));
        assertNotNull(main.findViewById(R.id.button_ultra_mode));
    }
}
