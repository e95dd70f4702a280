/*
 * Runs BoostActivity with a shadow ActivityManager whose static killed list records each package
 * it is asked to kill. setUp installs three apps and reports two of them, chat and music, as
 * running tasks, so every boost here should kill exactly those two, in that order. A stored
 * boostTarget makes it a game boost, which ends by launching the game and finishing. Without one,
 * the boost ends on the complete screen with its rate and app-lock cards.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.KillRecordingActivityManager;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.TestApps;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.service.AutoBoostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KillRecordingActivityManager.class)
public class BoostTest {

    @Before
    public void setUp() {
        // Frames come only as the test moves the clock, so the boost goes no further than the test lets it.
        ShadowChoreographer.setPaused(true);
        TestApps.resetStatics();
        // killed is static, so it is emptied here to keep one test's kills out of the next.
        KillRecordingActivityManager.killed.clear();
        TestApps.install("com.example.racer", "Racer", false, true);
        TestApps.install("com.example.chat", "Chat", false, true);
        TestApps.install("com.example.music", "Music", false, true);
        // Racer is not among the running tasks, so a game boost for it kills only the other two.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String packageName : Arrays.asList("com.example.chat", "com.example.music")) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(packageName, packageName + ".Main");
            tasks.add(task);
        }
        ActivityManager activityManager = (ActivityManager) TestApps.context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(tasks);
    }

    @Test
    public void gameBoostKillsOtherAppsThenLaunchesTheGame() {
        // Setting the static boostTarget before the build is what makes this a game boost.
        PreferenceKeys.boostTarget = "com.example.racer";
        PrefsHelper.saveBoolean("STARTED_FROM_GAMEBOOSTER", true);

        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        TextView boostingText = boost.findViewById(R.id.boosting_text);
        // The label joins the game's installed label and the boosting text with a newline.
        assertEquals("Racer\nBoosting…", boostingText.getText().toString());

        // The whole boost runs during this wait, which ends when the activity finishes by itself.
        TestApps.waitUntil(boost::isFinishing);

        assertEquals(Arrays.asList("com.example.chat", "com.example.music"), KillRecordingActivityManager.killed);
        // The killed apps' icons fill the corner image views, and the first one is hidden again by
        // the end.
        ImageView firstIcon = boost.findViewById(R.id.iv_top_left);
        assertNotNull(firstIcon.getDrawable());
        assertEquals(View.INVISIBLE, firstIcon.getVisibility());
        assertNotNull(((ImageView) boost.findViewById(R.id.iv_top_right)).getDrawable());
        Intent launched = shadowOf(boost.getApplication()).getNextStartedActivity();
        assertEquals("com.example.racer", launched.getComponent().getPackageName());
        // The launch also records the game in AutoBoostService's static fields, and both the
        // target and the started-from flag are reset.
        assertEquals("com.example.racer", AutoBoostService.lastForegroundPackage);
        assertEquals("com.example.racer", AutoBoostService.launchedGame);
        assertEquals("NONE", PreferenceKeys.boostTarget);
        assertFalse(PrefsHelper.loadBoolean("STARTED_FROM_GAMEBOOSTER", true));
    }

    @Test
    public void deviceBoostEndsOnTheCompleteScreenWhoseRatingAsksForFeedbackOrTheStore() {
        // No boostTarget is set, so this run is the device boost.
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).setup();
        BoostActivity boost = controller.get();
        View completeScreen = boost.findViewById(R.id.complate_screen);

        TestApps.waitUntil(() -> completeScreen.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, boost.findViewById(R.id.boost_layout).getVisibility());
        assertEquals("Device boosted", ((TextView) boost.findViewById(R.id.boosting_text)).getText().toString());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.rate_card).getVisibility());
        assertEquals(View.VISIBLE, boost.findViewById(R.id.applock_card).getVisibility());
        ViewGroup appLock = boost.findViewById(R.id.down_applock_layout);
        assertEquals(boost.getString(R.string.get_app_lock), ((TextView) appLock.getChildAt(0)).getText().toString());
        appLock.performClick();
        // Tapping the app-lock row opens a store page through a market URI.
        assertEquals("market://details?id=com.martianmode.applock", shadowOf(boost).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("com.example.chat", "com.example.music"), KillRecordingActivityManager.killed);
        assertFalse(boost.isFinishing());
        // An unpaid user's ad is asked for and, with no ad to be had, asked for once more.
        TestApps.waitUntil(() -> boost.adFailed);
        assertEquals(View.GONE, boost.findViewById(R.id.ads_card).getVisibility());

        RatingBar ratingBar = boost.findViewById(R.id.ratingBar);
        // A rating of 2 opens a mail draft whose text includes the device model, and stores
        // rateKey as true.
        ratingBar.setRating(2);
        Intent mail = shadowOf(boost).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(android.os.Build.MODEL));
        assertTrue(PrefsHelper.loadBoolean(PreferenceKeys.rateKey, false));

        // A rating of 5 opens this app's store page and shows a toast instead.
        ratingBar.setRating(5);
        Intent market = shadowOf(boost).getNextStartedActivity();
        assertEquals("market://details?id=com.galvidex.gameboosteri.lag.ant", market.getDataString());
        assertTrue(ShadowToast.shownToastCount() > 0);

        // Coming back from the store does not boost again.
        controller.pause().stop().restart().start().resume();
        // After the round trip the clock moves 2 s; the pulsator stays invisible and the complete
        // screen stays up, so no second boost began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, boost.findViewById(R.id.pulsator).getVisibility());
        assertEquals(View.VISIBLE, completeScreen.getVisibility());
    }

    @Test
    public void leavingBeforeTheBoostStartsNeitherBoostsNorReopens() {
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).setup();
        BoostActivity boost = controller.get();

        // Back is pressed twice and the activity destroyed before any frame or clock move lets the
        // boost begin.
        boost.onBackPressed();
        boost.onBackPressed();
        controller.pause().stop().destroy();
        // The clock moves 2 s after destroy so any delayed step gets its chance to run; none shows
        // the pulsator or launches an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(boost.isFinishing());
        assertEquals(View.INVISIBLE, boost.findViewById(R.id.pulsator).getVisibility());
        assertNull(shadowOf(boost.getApplication()).getNextStartedActivity());
    }

    @Test
    public void ratedAppAndInstalledAppLockHideTheirCards() {
        // A stored rating and an installed app-lock package each hide their card from the first
        // layout.
        PrefsHelper.saveBoolean(PreferenceKeys.rateKey, true);
        TestApps.install("com.martianmode.applock", "AppLock", false, false);

        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();

        assertEquals(View.GONE, boost.findViewById(R.id.rate_card).getVisibility());
        assertEquals(View.GONE, boost.findViewById(R.id.applock_card).getVisibility());
    }
}
