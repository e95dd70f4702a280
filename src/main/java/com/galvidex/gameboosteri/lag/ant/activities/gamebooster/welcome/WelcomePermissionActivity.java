/*
 * Runs the first-run screen: it animates in the logo, slogan and option cards, then requires auto
 * boost to be enabled before moving on. The auto-boost card opens usage-access settings when the
 * platform needs that access and it is missing. onResume re-reads the grant each time the user
 * comes back and mirrors it into the checkbox and the autoOptKey preference. startButton proceeds
 * only when the box is checked. It clears privacyCheckKey, so a later onCreate finishes at once,
 * creates welcomeScreen for Welcome, and starts the foreground service. Back press returns
 * WelcomeResults.resultCode to the caller.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.welcome;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.ToastHelper;
import com.galvidex.gameboosteri.lag.ant.manager.UsageAccessHelper;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.service.ForegroundServiceController;
import com.stephentuso.welcome.o;

public class WelcomePermissionActivity extends AppCompatActivity {

    private ImageView flameIcon;
    private TextView sloganText, appNameText, startNowText, privacyPolicyText;
    private Animation slideDownWelcome, slideDownLogoText, slideFromLeft, slideFromRight, slideUpWelcome;
    private Handler handler;
    private CheckBox autoBoostCheckBox;
    private CardView privacyCheckCard, autoBoostCheckCard;
    /**
     * Assigned only in startButton's checked branch. onSaveInstanceState calls b on it, so that
     * call depends on startButton having run first.
     */
    o welcomeScreen;
    /**
     * Keeps the onCreate bundle so startButton can hand it to welcomeScreen later.
     */
    Bundle savedState;
    /**
     * True only when savedState holds the welcome_screen_started key set to true, so it stays
     * false on a fresh start.
     */
    boolean welcomeStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_permission);
        savedState = savedInstanceState;
        GameEventLogger.logEvent("Welcome and permissions screen");


        // Locks to portrait when the activity starts in portrait; otherwise pins it to landscape.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        flameIcon = findViewById(R.id.welcome_flame_icon);
        sloganText = findViewById(R.id.welcome_slogan_text);
        appNameText = findViewById(R.id.welcome_app_name);
        startNowText = findViewById(R.id.welcome_start_now);
        privacyPolicyText = findViewById(R.id.privacy_policy_textview);
        privacyCheckCard = findViewById(R.id.privacy_check_card);
        autoBoostCheckCard = findViewById(R.id.autoboost_check_card);
        autoBoostCheckBox = findViewById(R.id.autoboost_check);
        // Hidden here so the delayed animations in startEntryAnimations are what reveal them.
        flameIcon.setVisibility(View.INVISIBLE);
        sloganText.setVisibility(View.INVISIBLE);
        appNameText.setVisibility(View.INVISIBLE);
        startNowText.setVisibility(View.INVISIBLE);
        privacyCheckCard.setVisibility(View.INVISIBLE);
        autoBoostCheckCard.setVisibility(View.INVISIBLE);
        // Created in onCreate, so it posts to the main thread's looper and the delayed runnables
        // may touch views.
        handler = new Handler();
        loadAnimations();
        // The animations start before the privacyCheckKey check, so they are kicked off even when
        // the activity finishes immediately below.
        startEntryAnimations();

        // privacyCheckKey defaults to true and is set to false by startButton after acceptance.
        // finish() does not return early, so the rest of onCreate still runs.
        if (!PrefsHelper.loadBoolean(PreferenceKeys.privacyCheckKey, true)) {
            finish();
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The underline flag is OR-ed onto the existing paint flags so the others are kept.
        privacyPolicyText.setPaintFlags(privacyPolicyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Welcome and permission screen: privacy policy clicked");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/privacy.html"));
                startActivity(intent);
            }
        });

        // Check box clicked
        autoBoostCheckCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Enable auto boost clicked");
                // Three outcomes. Access needed but missing: uncheck and open settings, and
                // onResume re-syncs on return. Needed and granted: toast, check, save true. Not
                // needed: check and save true.
                if (ForegroundServiceController.isUsageAccessRequired()) {
                    if (!ForegroundServiceController.hasUsageAccess(WelcomePermissionActivity.this)) {
                        autoBoostCheckBox.setChecked(false);
                        UsageAccessHelper.openUsageAccessSettings(getApplicationContext());
                    } else {
                        ToastHelper.showAlreadyGrantedToast(getApplicationContext());
                        autoBoostCheckBox.setChecked(true);
                        PrefsHelper.saveBoolean(PreferenceKeys.autoOptKey, true);
                    }
                } else {
                    autoBoostCheckBox.setChecked(true);
                    PrefsHelper.saveBoolean(PreferenceKeys.autoOptKey, true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the caller receives WelcomeResults.resultCode.
        Intent returnIntent = new Intent();
        setResult(WelcomeResults.resultCode, returnIntent);
        finish();
        // The superclass back handling runs after finish(), and the exit event is logged last.
        super.onBackPressed();
        GameEventLogger.logEvent("Welcome and permission screen: exit");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void startEntryAnimations() {

        //Logo text split animations

        flameIcon.startAnimation(slideDownWelcome);
        // Icon and app name animate at once. The slogan follows at 1200 ms and the bottom controls
        // at 2400 ms, all posted on handler.
        appNameText.startAnimation(slideDownWelcome);
        flameIcon.setVisibility(View.VISIBLE);
        appNameText.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sloganText.startAnimation(slideDownLogoText);
                sloganText.setVisibility(View.VISIBLE);
            }
        }, 1200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNowText.startAnimation(slideUpWelcome);
                startNowText.setVisibility(View.VISIBLE);
                privacyCheckCard.setVisibility(View.VISIBLE);
                // The privacy card is made visible unconditionally. Only the auto-boost card
                // depends on usage access.
                privacyCheckCard.setAnimation(slideFromLeft);


                // The auto-boost card is shown only when usage access is required. Its animation
                // is attached either way, and onResume sets it GONE otherwise.
                if (ForegroundServiceController.isUsageAccessRequired()) {
                    autoBoostCheckCard.setVisibility(View.VISIBLE);
                }
                autoBoostCheckCard.setAnimation(slideFromRight);

            }
        }, 2400);
    }

    /**
     * Must run before startEntryAnimations, which reads these fields.
     */
    private void loadAnimations() {
        slideDownWelcome = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_welcome);
        slideDownLogoText = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_logo_text);
        slideFromLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_left);
        slideFromRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_right);
        slideUpWelcome = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_welcome);
    }

    public void startButton(View v) {
        GameEventLogger.logEvent("Welcome and permission screen: start button clicked");
        // A checked box is the only way forward. Leaving it unchecked keeps the user on this
        // screen.
        if (autoBoostCheckBox.isChecked()) {
            // finish() does not stop this method, so the preference write and service start below
            // still run.
            finish();
            // Never go here again
            PrefsHelper.saveBoolean(PreferenceKeys.privacyCheckKey, false);
            welcomeScreen = new o(this, Welcome.class);
            welcomeScreen.a(savedState);
            // Example: on a fresh start savedState is null, so welcomeStarted is false without
            // reading the bundle.
            welcomeStarted = savedState != null && savedState.getBoolean("com.stephentuso.welcome.welcome_screen_started", false);
            ForegroundServiceController.start(this);
        } else {
            // privacyCheckKey stays true so the screen appears again, and the card pulses to draw
            // attention to the unchecked option.
            PrefsHelper.saveBoolean(PreferenceKeys.privacyCheckKey, true);
            Animation fadeInOutanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.permission_start_text_grow_anim);
            autoBoostCheckCard.startAnimation(fadeInOutanimation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-syncs after returning from usage-access settings, because the grant can only be
        // checked, not received as a result.
        if (ForegroundServiceController.isUsageAccessRequired()) {
            if (ForegroundServiceController.hasUsageAccess(getApplicationContext())) {
                autoBoostCheckBox.setChecked(true);
                PrefsHelper.saveBoolean(PreferenceKeys.autoOptKey, true);

            } else {
                autoBoostCheckBox.setChecked(false);
                PrefsHelper.saveBoolean(PreferenceKeys.autoOptKey, false);
            }
        } else {
            autoBoostCheckBox.setChecked(true);
            PrefsHelper.saveBoolean(PreferenceKeys.autoOptKey, true);
            // When no access is needed, auto boost is forced on and the card is removed from the
            // layout.
            autoBoostCheckCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Passes outState to welcomeScreen.b after the superclass has written its own state.
        welcomeScreen.b(outState);
    }
}
