/*
 * Runs the boost screen: a background task kills the background processes of running tasks and
 * services, and each killed app's icon spins across the screen around a rocket. onResume prepares
 * the screen (target app icon and label, rate and app-lock cards, up to four frequent-app icons)
 * and posts two delayed runnables on a main-thread Handler, which onPause clears. When BoostTask
 * ends, a text animation either reveals the completion screen with a native ad, when
 * PreferenceKeys.boostTarget is "NONE", or launches the target game and finishes.
 * PreferenceKeys.boostTarget and AutoBoostService.launchedGame are static state shared with other
 * code and are both read and written here, and package-level static accessors let the ad listener
 * classes reach this activity's private ad fields.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.activities.ActivityConstants;
import com.galvidex.gameboosteri.lag.ant.config.SupportConfig;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.service.AutoBoostService;
import com.google.android.gms.ads.NativeAd;
import com.google.android.gms.ads.NativeAdLoader;
import com.google.android.gms.ads.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class BoostActivity extends AppCompatActivity {

    /**
     * Shown while the boost runs; hidden, with completeScreen made visible, when a device-wide
     * boost ends.
     */
    private FrameLayout boostLayout;
    /**
     * Hidden in onCreate and shown only after a boost with no target game.
     */
    private LinearLayout completeScreen;

    /**
     * Copy of PreferenceKeys.boostTarget taken in onCreate and used for the rocket icon and label
     * in onResume; the end-of-boost code reads PreferenceKeys.boostTarget again, which other code
     * may have changed by then.
     */
    private String targetPackage;
    /**
     * Started in onCreate but invisible until BoostTask.onPreExecute, and hidden again when the
     * end animation is set up.
     */
    private PulsatorLayout pulsator;
    private ImageView rocketImage;
    private TextView gameTitleView;


    /**
     * Length in ms of both the rotation and the translation in every flying-icon animation.
     */
    int animationDuration=700;
    int animationDelay=350;


    /**
     * Set to this in onCreate and handed to the feedback dialog builder, so the builder gets an
     * Activity and not the application context.
     */
    private Activity activity;

    // Lets the ad listeners in this package reach the private ad state handler.
    static void requestAdState(BoostActivity activity, boolean newAd, boolean loadNewAd) {
        activity.updateAdState(newAd, loadNewAd);
    }

    /**
     * Package-level accessors, like requestAdState, for the ad listener classes that cannot see
     * the private ad fields.
     */
    static FrameLayout getNativeAdsContainer(BoostActivity activity) {
        return activity.nativeAdsContainer;
    }

    static NativeAd getNativeAd(BoostActivity activity) {
        return activity.nativeAd;
    }

    static NativeAdView getNativeAdView(BoostActivity activity) {
        return activity.nativeAdView;
    }

    /**
     * The first press only counts and shows a toast; the second press finishes. backPressCount is
     * never reset, so two presses any time apart close the screen.
     */
    @Override
    public void onBackPressed() {
        if (backPressCount == 1) {
            finish();
            GameEventLogger.logEvent("Boost activity closed with back button");
        } else {
            backPressCount++;
            Toast.makeText(getApplicationContext(), R.string.touch_back_to_quit, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * FrameLayout that holds the native ad on the boost-complete screen.
     */
    private FrameLayout nativeAdsContainer;

    /**
     * Read by NativeAdLoadedListener through getNativeAd; the listener binds an ad only when this
     * is not null.
     */
    private NativeAd nativeAd;
    /**
     * Replaced by a new view on every updateAdState call.
     */
    private NativeAdView nativeAdView;

    /**
     * Visibility of both cards is decided in onResume: applockCard by whether the app-lock package
     * is installed, rateCard by whether a rating was saved.
     */
    private CardView applockCard, rateCard;

    /**
     * Package-visible so NativeAdLoadedListener can show it once an ad loads.
     */
    CardView adsCard;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ad views from the container as the activity goes away.
        nativeAdsContainer.removeAllViews();

    }

    /**
     * Twelve icon views that BoostTask.onProgressUpdate fills in turn, slots 1 to 12, each with a
     * fixed flight direction across the screen.
     */
    private ImageView topLeftIcon, topRightIcon, bottomLeftIcon, bottomRightIcon, topLeftSecondIcon, topRightSecondIcon, bottomLeftSecondIcon, bottomRightSecondIcon, midRightIcon, midRightSecondIcon, midLeftIcon, midLeftSecondIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen as the current one in a shared static field.
        ActivityConstants.NO_ACTIVITY = "BoostActivity";
        GameEventLogger.logEvent("Boost started");
        activity = this;
        Log.w("boost activity", "onCreate");

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_boost);

        // Transparent background and a full-size window so the layout covers the whole display.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Integer division runs first: on a 1080x1920 display 700 / 1920 is 0, so animationDelay
        // becomes 0; any height above 700 gives 0, and a height of 0 would throw
        // ArithmeticException.
        animationDelay=(animationDuration / height) * width;
        boostLayout = findViewById(R.id.boost_layout);
        completeScreen = findViewById(R.id.complate_screen);
        completeScreen.setVisibility(View.GONE);
        targetPackage = PreferenceKeys.boostTarget;
        pulsator = findViewById(R.id.pulsator);
        // Started now but kept invisible; BoostTask.onPreExecute reveals the already running
        // pulse.
        pulsator.start();
        pulsator.setVisibility(View.INVISIBLE);

        rocketImage = findViewById(R.id.rocket);
        gameTitleView = findViewById(R.id.game_title);


        // Has to run before onResume, which uses the cards, boostingTextView and ad container
        // found here.
        bindViews();

        gameTitleView.setVisibility(View.GONE);
    }

    /**
     * Returns false only when getPackageInfo throws NameNotFoundException; flags 0 asks for no
     * extra package details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Finds by id every view that later callbacks use; an id missing from activity_boost would
     * leave its field null.
     */
    private void bindViews() {

        nativeAdsContainer = findViewById(R.id.boostComplete_nativeAds);

        topLeftIcon = findViewById(R.id.iv_top_left);
        topRightIcon = findViewById(R.id.iv_top_right);
        bottomLeftIcon = findViewById(R.id.iv_bottom_left);
        bottomRightIcon = findViewById(R.id.iv_bottom_right);
        midLeftIcon = findViewById(R.id.iv_mid_left);
        midLeftSecondIcon = findViewById(R.id.iv_mid_left1);
        midRightIcon = findViewById(R.id.iv_mid_right);
        midRightSecondIcon = findViewById(R.id.iv_mid_right1);

        topLeftSecondIcon = findViewById(R.id.iv_top_left1);
        topRightSecondIcon = findViewById(R.id.iv_top_right1);
        bottomLeftSecondIcon = findViewById(R.id.iv_bottom_left1);
        bottomRightSecondIcon = findViewById(R.id.iv_bottom_right1);

        boostingTextView = findViewById(R.id.boosting_text);
        applockCard = findViewById(R.id.applock_card);
        rateCard = findViewById(R.id.rate_card);
        adsCard = findViewById(R.id.ads_card);
    }

    /**
     * Returns false without starting anything when the package has no launch intent.
     * FLAG_ACTIVITY_NEW_TASK is needed because callers pass the application context, which has no
     * task of its own.
     */
    boolean launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return false;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(launchIntent);
        return true;
    }


    /**
     * Spins the icon one full turn about its own center while moving it up and right by half the
     * display size over animationDuration, then hides it. Example: on a 1080x1920 display it
     * travels +540 px on x and -960 px on y. Work is posted with runOnUiThread, so callers on any
     * thread are accepted.
     */
    private void flyUpRight(final ImageView icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Offsets are half the display's width and height in pixels, read fresh on each
                // call.
                float xAxis = 0.5f * metrics.widthPixels;
                float yAxis = 0.5f * metrics.heightPixels;

                // true makes the rotation and translation share the set's interpolator.
                AnimationSet anim = new AnimationSet(true);

                // 360 to 0 degrees is one full turn, pivoting at half the icon's own width and
                // height.
                RotateAnimation rotate = new RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setStartOffset(0);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setDuration(animationDuration);
                anim.addAnimation(rotate);


                // Negative y is upward in view coordinates, so this moves up and to the right.
                TranslateAnimation trans = new TranslateAnimation(0, xAxis, 0, -yAxis);
                trans.setDuration(animationDuration);
                trans.setRepeatMode(Animation.RESTART);

                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        icon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });  //Add listener
                trans.setFillAfter(true);
                anim.addAnimation(trans);
                icon.startAnimation(anim);
            }
        });
    }

    /**
     * Same motion as flyUpRight with a negative x offset: up and to the left, e.g. -540, -960 px
     * on a 1080x1920 display.
     */
    private void flyUpLeft(final ImageView icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float xAxis = 0.5f * metrics.widthPixels;
                float yAxis = 0.5f * metrics.heightPixels;


                AnimationSet anim = new AnimationSet(true);


                RotateAnimation rotate = new RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setStartOffset(0);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setDuration(animationDuration);
                anim.addAnimation(rotate);


                TranslateAnimation trans = new TranslateAnimation(0, -xAxis, 0, -yAxis);
                trans.setDuration(animationDuration);
                trans.setRepeatMode(Animation.RESTART);

                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        icon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });  //Add listener
                trans.setFillAfter(true);
                anim.addAnimation(trans);
                icon.startAnimation(anim);
            }
        });
    }

    /**
     * Same motion with positive x and y offsets: down and to the right, e.g. +540, +960 px on a
     * 1080x1920 display.
     */
    private void flyDownRight(final ImageView icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float xAxis = 0.5f * metrics.widthPixels;
                float yAxis = 0.5f * metrics.heightPixels;

                AnimationSet anim = new AnimationSet(true);

                RotateAnimation rotate = new RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setStartOffset(0);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setDuration(animationDuration);

                anim.addAnimation(rotate);

                TranslateAnimation trans = new TranslateAnimation(0, xAxis, 0, yAxis);
                trans.setDuration(animationDuration);
                trans.setRepeatMode(Animation.RESTART);

                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        icon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });  //Add listener
                trans.setFillAfter(true);
                anim.addAnimation(trans);
                icon.startAnimation(anim);
            }
        });
    }

    /**
     * Same motion with a negative x and positive y offset: down and to the left.
     */
    private void flyDownLeft(final ImageView icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float xAxis = 0.5f * metrics.widthPixels;
                float yAxis = 0.5f * metrics.heightPixels;


                AnimationSet anim = new AnimationSet(true);
                RotateAnimation rotate = new RotateAnimation(360f, 0f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setStartOffset(0);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setDuration(animationDuration);
                anim.addAnimation(rotate);


                TranslateAnimation trans = new TranslateAnimation(0, -xAxis, 0, yAxis);
                trans.setDuration(animationDuration);
                trans.setRepeatMode(Animation.RESTART);

                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        icon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
                trans.setFillAfter(true);
                anim.addAnimation(trans);
                icon.startAnimation(anim);
            }
        });
    }


    /**
     * Same spin, but the y offset is 0, so the icon only moves right by half the display width.
     */
    private void flyRight(final ImageView icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float xAxis = 0.5f * metrics.widthPixels;
                float yAxis = 0.5f * metrics.heightPixels;

                AnimationSet anim = new AnimationSet(true);

                RotateAnimation rotate = new RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                rotate.setStartOffset(0);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setDuration(animationDuration);
                anim.addAnimation(rotate);

                TranslateAnimation trans = new TranslateAnimation(0, xAxis, 0, 0);
                trans.setDuration(animationDuration);
                trans.setRepeatMode(Animation.RESTART);

                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        icon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });  //Add listener
                trans.setFillAfter(true);
                anim.addAnimation(trans);
                icon.startAnimation(anim);

            }
        });
    }

    /**
     * Same spin moving only left by half the display width.
     */
    private void flyLeft(final ImageView icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float xAxis = 0.5f * metrics.widthPixels;
                float yAxis = 0.5f * metrics.heightPixels;

                AnimationSet anim = new AnimationSet(true);

                RotateAnimation rotate = new RotateAnimation(360f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setStartOffset(0);
                rotate.setRepeatMode(Animation.RESTART);
                rotate.setDuration(animationDuration);
                anim.addAnimation(rotate);


                TranslateAnimation trans = new TranslateAnimation(0, -xAxis, 0, 0);
                trans.setDuration(animationDuration);
                trans.setRepeatMode(Animation.RESTART);

                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        icon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });  //Add listener
                trans.setFillAfter(true);
                anim.addAnimation(trans);
                icon.startAnimation(anim);
            }
        });
    }

    /**
     * Shows the target app's label with the boosting text, then the boosted message when the end
     * animation starts.
     */
    private TextView boostingTextView;
    int backPressCount = 0;
    /**
     * Bound to the main looper so the runnables posted in onResume run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true only when the delayed boost runnable actually runs, so a resume before then posts
     * it again while a later resume does not start a second BoostTask.
     */
    private boolean boostStarted = false;

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, cancelling both the 1200 ms
        // restart check and a 1100 ms boost start that has not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app-lock card is hidden when that package is already installed.
        if (isPackageInstalled("com.martianmode.applock", getPackageManager()))
            applockCard.setVisibility(View.GONE);
        else
            applockCard.setVisibility(View.VISIBLE);

        // The rate card stays until onRatingChanged below saves the rated flag.
        if (!PrefsHelper.loadBoolean(PreferenceKeys.rateKey, false)) {
            rateCard.setVisibility(View.VISIBLE);
        } else {
            rateCard.setVisibility(View.GONE);
        }

        PackageManager pm = getPackageManager();
        try {
            // targetPackage is set to PreferenceKeys.boostTarget in onCreate; when that value is not
            // an installed package, the exception is logged and the default rocket image and text
            // stay.
            ApplicationInfo ai = pm.getApplicationInfo(targetPackage, 0);
            Drawable icon = pm.getApplicationIcon(targetPackage);
            rocketImage.setImageDrawable(icon);
            boostingTextView.setText(pm.getApplicationLabel(ai) + "\n" + getString(R.string.boosting_text));


        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        final Animation animationDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_d);
        // setAnimation only attaches the animation, which starts when the rocket is next drawn;
        // BoostTask.onPreExecute later replaces it with the rotation.
        rocketImage.setAnimation(animationDown);

        // After 1200 ms, if the window still is not shown, this instance ends and a fresh
        // BoostActivity is started in a new task. onPause removes this check and the boost start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restart the activity if its window is not shown
                if (!getWindow().getDecorView().getRootView().isShown()) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), BoostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            }
        }, 1200);

        // The boost starts 1100 ms after the first resume that is not left before then, just
        // before the visibility check above runs at 1200 ms; it runs once per screen.
        if (!boostStarted) handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boostStarted = true;
                new BoostTask().execute();

            }
        }, 1100);

        // Package names allowed in the preview row; an installed app appears only if its package
        // is in this list. Membership is tested with contains, so a repeated entry changes
        // nothing.
        List<String> frequentApps = new ArrayList<>();

        frequentApps.add("com.whatsapp");
        frequentApps.add("com.facebook.katana");
        frequentApps.add("com.instagram.android");
        frequentApps.add("com.snapchat.android");
        frequentApps.add("com.facebook.orca");
        frequentApps.add("org.telegram.messenger");
        frequentApps.add("com.viber.voip");
        frequentApps.add("com.android.vending");
        frequentApps.add("com.twitter.android");
        frequentApps.add("com.skype.raider");
        frequentApps.add("jp.naver.line.android");
        frequentApps.add("com.turkcell.bip");
        frequentApps.add("com.google.android.apps.photos");
        frequentApps.add("com.google.android.apps.messaging");
        frequentApps.add("com.google.android.talk");
        frequentApps.add("com.google.android.apps.fireball");
        frequentApps.add("com.android.mms");
        frequentApps.add("tv.periscope.android");
        frequentApps.add("com.turkcell.bip");
        frequentApps.add("com.estrongs.android.pop");
        frequentApps.add("com.google.android.apps.plus");
        frequentApps.add("com.tencent.mm");
        frequentApps.add("com.sec.android.gallery3d");
        frequentApps.add("com.sec.android.app.myfiles");
        frequentApps.add("com.google.android.gm");
        frequentApps.add("com.google.android.apps.tachyon");


        ImageView appIc1, appIc2, appIc3, appIc4;
        appIc1 = findViewById(R.id.app_ic1);
        appIc2 = findViewById(R.id.app_ic2);
        appIc3 = findViewById(R.id.app_ic3);
        appIc4 = findViewById(R.id.app_ic4);
        final TextView appCount = findViewById(R.id.appCount);
        // All four icons and the count start hidden; only the slots filled below are shown again.
        appCount.setVisibility(View.GONE);
        appIc1.setVisibility(View.GONE);
        appIc2.setVisibility(View.GONE);
        appIc3.setVisibility(View.GONE);
        appIc4.setVisibility(View.GONE);


        final List<String> app = new ArrayList<>();

        // Packages with a null versionName are skipped; each kept package is resolved again to its
        // ApplicationInfo, and one that vanished in between is only logged.
        List<PackageInfo> packList = pm.getInstalledPackages(0);
        final List<ApplicationInfo> installedApplications = new ArrayList<>();
        for (PackageInfo packInfo : packList) {
            if (packInfo.versionName != null) {
                try {
                    installedApplications.add(pm.getApplicationInfo(packInfo.packageName, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d("PackageException", "Package not found: " + packInfo.packageName);
                }

            }
        }


        // The matches keep the installed-package order, not the order of frequentApps.
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (frequentApps.contains(applicationInfo.packageName)) {
                app.add(applicationInfo.packageName);
            }
        }

        // Slot i shows app.get(i) only when app has more than i entries. Example: 6 matches fill
        // all four icons and the count reads "+2"; exactly 4 matches hide otherLayout; fewer than
        // 4 leave otherLayout as the layout set it.
        for (int i = 0; i < 4; i++) {

            switch (i) {
                case 0:
                    if (app.size() > 0) {
                        try {
                            appIc1.setImageDrawable(pm.getApplicationIcon(app.get(i)));
                            appIc1.setVisibility(View.VISIBLE);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    if (app.size() > 1) {
                        try {
                            appIc2.setImageDrawable(pm.getApplicationIcon(app.get(i)));
                            appIc2.setVisibility(View.VISIBLE);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (app.size() > 2) {
                        try {
                            appIc3.setImageDrawable(pm.getApplicationIcon(app.get(i)));
                            appIc3.setVisibility(View.VISIBLE);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    if (app.size() > 3) {
                        try {
                            appIc4.setImageDrawable(pm.getApplicationIcon(app.get(i)));
                            appIc4.setVisibility(View.VISIBLE);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        if (app.size() > 4) {
                            appCount.setVisibility(View.VISIBLE);
                            appCount.setText("+" + (app.size() - 4));
                        } else {
                            LinearLayout otherLayout = findViewById(R.id.otherLayout);
                            otherLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }


        RatingBar ratingBar = findViewById(R.id.ratingBar);


        // Any rating change saves the rated flag. The rating is truncated to int, so 3.5 takes the
        // 1-3 branch, while 0 matches no case and only the flag and logs happen.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                PrefsHelper.saveBoolean(PreferenceKeys.rateKey, true);
                GameEventLogger.logEvent("Rating given from boost completed screen - total");
                GameEventLogger.logEvent("Rating given from boost completed screen: " + ratingBar.getRating());
                switch ((int) ratingBar.getRating()) {
                    case 1:
                    case 2:
                    case 3:
                        // Ratings 1 to 3 open the feedback dialog and show the sad message.
                        showFeedbackDialog();
                        showMessage(getString(R.string.bad_rating_toast), R.drawable.emoticon_sad);
                        break;
                    case 4:
                    case 5:

                        // Ratings 4 and 5 open this app's store page; if no activity handles the
                        // market URI, startActivity throws and a toast replaces the heart message.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=com.galvidex.gameboosteri.lag.ant")));

                            showMessage(getString(R.string.good_rating_toast), R.drawable.heart);
                        } catch (Exception e) {

                            Toast.makeText(getApplicationContext(), getString(R.string.market_not_install), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        });

        final LinearLayout downLayout = findViewById(R.id.down_applock_layout);

        // Opens the store page of the app-lock package; if nothing handles it, the same toast is
        // shown.
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    GameEventLogger.logEvent("AppLock card clicked on boost completed screen");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=com.martianmode.applock")));
                } catch (Exception e) {

                    Toast.makeText(getApplicationContext(), getString(R.string.market_not_install), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Passes the stored activity and SupportConfig.feedbackEmail to the feedback dialog builder.
     */
    private void showFeedbackDialog() {

        new com.webianks.easy_feedback.a_2.a_3(activity)
                .a(SupportConfig.feedbackEmail)
                .a()
                .b()
                .a();

    }

    /**
     * Resolves iconRes to a drawable and the primary color through the application context, hands
     * them with the message to the helper, and shows the result.
     */
    private void showMessage(String message, int iconRes) {
        a.a.a.b_2.a(getApplicationContext(), message, ContextCompat.getDrawable(getApplicationContext(), iconRes),
                ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), 3500, true, true).show();
    }

    /**
     * Started once per screen from onResume. The background pass kills processes and publishes a
     * (label, package) pair per killed package, progress updates fly icons, and the post step runs
     * the end animation and the result screen or game launch.
     */
    public class BoostTask extends AsyncTask<Void, String, Void> {
        /**
         * Upper bound passed to getRunningTasks and getRunningServices, both in the kill pass and
         * in the end-of-boost task check.
         */
        private int maxEntries = 64;

        private PackageManager packageManager;
        private ActivityManager activityManager;
        Animation rotation;
        /**
         * Next icon slot, 1 through 12, advanced after every progress update.
         */
        int iconSlot = 1;

        /**
         * Runs on the UI thread before doInBackground and caches the managers that doInBackground,
         * onProgressUpdate and onPostExecute use.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("preEx", "preEX");

            this.packageManager = getPackageManager();
            this.activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);


            rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            // The rotation replaces the anim_d animation attached in onResume.
            rocketImage.setAnimation(rotation);
            pulsator.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            final PackageManager pm = packageManager;
            final ActivityManager am = activityManager;
            // Both lists are captured once at the start; tasks are handled before services, so a
            // package with both can be killed and published twice.
            final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(this.maxEntries);
            final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(this.maxEntries);

            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                try {

                    // A package is skipped when its name is null or appears as a substring of
                    // AutoBoostService.launchedGame, so the package handed off after an earlier
                    // boost is never killed here.
                    if (taskInfo.baseActivity.getPackageName() != null && !AutoBoostService.launchedGame.contains(taskInfo.baseActivity.getPackageName())) {
                        am.killBackgroundProcesses(taskInfo.baseActivity.getPackageName());
                        try {
                            ApplicationInfo ai = pm.getApplicationInfo(taskInfo.baseActivity.getPackageName(), PackageManager.GET_META_DATA);
                            String name = String.valueOf(pm.getApplicationLabel(ai));
                            // Only packages whose ApplicationInfo resolves produce a progress
                            // update; the kill request has already been made either way.
                            publishProgress(name, taskInfo.baseActivity.getPackageName());
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The 35 ms pause after each killed package spaces out progress
                            // updates so icons fly one after another; an interrupt only cuts that
                            // pause short.
                            Thread.sleep(35);
                        } catch (InterruptedException e) {
                        }
                    }
                } catch (final Exception e) {
                    // A failure on one entry, such as a null baseActivity, is printed and the loop
                    // moves on to the next entry.
                    e.printStackTrace();
                }
            }
            // Same pass over running services, keyed by each service component's package.
            for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                try {
                    if (serviceInfo.service.getPackageName() != null && !AutoBoostService.launchedGame.contains(serviceInfo.service.getPackageName())) {
                        am.killBackgroundProcesses(serviceInfo.service.getPackageName());
                        try {
                            ApplicationInfo ai = pm.getApplicationInfo(serviceInfo.service.getPackageName(), PackageManager.GET_META_DATA);
                            String name = String.valueOf(pm.getApplicationLabel(ai));
                            publishProgress(name, serviceInfo.service.getPackageName());
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(35);
                        } catch (InterruptedException e) {
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);

            try {
                final Drawable appIcon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(values[1], PackageManager.GET_META_DATA));

                Log.w("GBOOSTER", iconSlot + "");
                // Slots 1-6 use the first icon set and 7-12 the second; corner icons fly
                // diagonally and mid icons horizontally, each toward the opposite side.
                switch (iconSlot) {
                    case 1:
                        topLeftIcon.setImageDrawable(appIcon);
                        flyDownRight(topLeftIcon);

                        break;
                    case 2:
                        topRightIcon.setImageDrawable(appIcon);
                        flyDownLeft(topRightIcon);

                        break;
                    case 3:
                        bottomLeftIcon.setImageDrawable(appIcon);
                        flyUpRight(bottomLeftIcon);
                        break;

                    case 4:
                        bottomRightIcon.setImageDrawable(appIcon);
                        flyUpLeft(bottomRightIcon);
                        break;

                    case 5:
                        midRightIcon.setImageDrawable(appIcon);
                        flyLeft(midRightIcon);
                        break;
                    case 6:
                        midLeftIcon.setImageDrawable(appIcon);
                        flyRight(midLeftIcon);
                        break;


                    case 7:
                        topLeftSecondIcon.setImageDrawable(appIcon);
                        flyDownRight(topLeftSecondIcon);

                        break;
                    case 8:
                        topRightSecondIcon.setImageDrawable(appIcon);
                        flyDownLeft(topRightSecondIcon);

                        break;
                    case 9:
                        bottomLeftSecondIcon.setImageDrawable(appIcon);
                        flyUpRight(bottomLeftSecondIcon);
                        break;

                    case 10:
                        bottomRightSecondIcon.setImageDrawable(appIcon);
                        flyUpLeft(bottomRightSecondIcon);
                        break;

                    case 11:
                        midRightSecondIcon.setImageDrawable(appIcon);
                        flyLeft(midRightSecondIcon);
                        break;
                    case 12:
                        midLeftSecondIcon.setImageDrawable(appIcon);
                        flyRight(midLeftSecondIcon);
                        break;
                }
            } catch (final PackageManager.NameNotFoundException e) {
            }
            // wrap the icon counter back to the first slot after all 12 icons
            if (iconSlot == 12) {
                iconSlot = 0;
            }
            // The counter advances even when the icon lookup failed. Example: after slot 12 it is
            // set to 0 and then 1, so the 13th package reuses topLeftIcon.
            iconSlot += 1;
        }

        /**
         * Runs on the UI thread after the kill pass. The Timer first fires after 500 ms on its own
         * thread and posts the end animation to the UI thread; that runnable cancels the timer, so
         * the 2222 ms repeat normally never fires.
         */
        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            rocketImage.animate().cancel();
            final Animation animationDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.go_anim2);
            final Timer timer;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pulse is hidden as soon as the end animation is set up.
                            pulsator.setVisibility(View.INVISIBLE);
                            final Animation animationDown = AnimationUtils.loadAnimation(getApplicationContext(),
                                    R.anim.go_anim_with_scale);
                            boostingTextView.setAnimation(animationDown);
                            animationDown.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // "NONE" means no game was chosen, so the device-wide boosted
                                    // text is shown; otherwise boostTarget holds the game's package
                                    // name.
                                    if (PreferenceKeys.boostTarget.contains("NONE")) {
                                        boostingTextView.setText(getString(R.string.device_boosted));
                                    } else {
                                        final String pPackage = PreferenceKeys.boostTarget;
                                        ApplicationInfo ai;
                                        try {
                                            ai = getPackageManager().getApplicationInfo(pPackage, 0);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            ai = null;
                                        }
                                        final String applicationName = String.valueOf(ai != null ? getPackageManager().getApplicationLabel(ai) : "(unknown)");
                                        boostingTextView.setText(applicationName + "\n" + getString(R.string.boosted));


                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Cancelling again is harmless: Timer.cancel has no effect
                                    // after the first call.
                                    timer.cancel();
                                    // Device-wide boost: swap to the completion screen and request
                                    // a native ad unless the purchase flag is saved.
                                    if (PreferenceKeys.boostTarget.contains("NONE")) {
                                        boostLayout.setVisibility(View.GONE);
                                        completeScreen.setVisibility(View.VISIBLE);
                                        boolean purchased = PrefsHelper.loadBoolean(PreferenceKeys.appPurchasedKey, false);

                                        if (!purchased) {
                                            updateAdState(true, false);
                                        }
                                        if (timer != null) {
                                            timer.cancel();
                                        }

                                    } else {
                                        // Launch from the game booster flow: the flag is cleared
                                        // so it covers only this launch, the target becomes
                                        // launchedGame and lastForegroundPackage, and boostTarget
                                        // is reset to "NONE" before the game starts, so a later
                                        // BoostActivity without a new target takes the device-wide
                                        // path.
                                        if (PrefsHelper.loadBoolean("STARTED_FROM_GAMEBOOSTER",  false)) {
                                            PrefsHelper.saveBoolean("STARTED_FROM_GAMEBOOSTER", false);
                                            final String packageName = PreferenceKeys.boostTarget;
                                            AutoBoostService.launchedGame = packageName;
                                            AutoBoostService.lastForegroundPackage = packageName;
                                            PreferenceKeys.boostTarget = "NONE";
                                            launchApp(getApplicationContext(), packageName);
                                        } else {
                                            // Otherwise the base packages of up to maxEntries
                                            // running tasks are collected; entries whose lookup
                                            // throws are skipped.
                                            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(maxEntries);
                                            List<String> apps = new ArrayList<>();
                                            for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
                                                try {

                                                    if (taskInfo.baseActivity.getPackageName() != null) {
                                                        apps.add(taskInfo.baseActivity.getPackageName());
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            // The game is launched only if
                                            // AutoBoostService.launchedGame is not already among
                                            // the running tasks' base packages.
                                            if (!apps.contains(AutoBoostService.launchedGame)) {
                                                final String packageName = PreferenceKeys.boostTarget;
                                                AutoBoostService.launchedGame = packageName;
                                                AutoBoostService.lastForegroundPackage = packageName;
                                                PreferenceKeys.boostTarget = "NONE";
                                                launchApp(getApplicationContext(), packageName);
                                            }

                                        }

                                        // Both game branches finish this screen, whether or not a
                                        // launch happened.
                                        finish();

                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                            });
                            // The listener is attached before startAnimation, so onAnimationStart
                            // runs for this start.
                            boostingTextView.startAnimation(animationDown);
                            timer.cancel();
                        }
                    });
                }

            }, 500, 2222);

        }


    }

    /**
     * Set by NativeAdLoadedListener on its first failure, so a failed load leads to at most one
     * retry.
     */
    boolean adFailed = false;
    /**
     * Each call puts a new NativeAdView into the emptied container and starts a new load whose
     * result goes to a new NativeAdLoadedListener.
     */
    private void updateAdState(boolean newAd, boolean loadNewAd) {
        nativeAdView = new NativeAdView(this);
        nativeAdsContainer.removeAllViews();
        nativeAdsContainer.addView(nativeAdView);
        new NativeAdLoader(this).load(new NativeAdLoadedListener(this));
    }
}
