/*
 * Lets the user pick one of three root boost levels (0 no boost, 1 high, 2 ultra) and shows which
 * one is active. Each mode button locks all three mode buttons for 2.5 s. If its own progress is
 * 0, the stored mode differs and com.stericson.a.a_2.a() returns true, it stores and applies the
 * mode, starts BoosterService and updates the notification. The click handlers never write the
 * label. A Timer started in onResume reads ModePrefs every 200 ms and rewrites the label, so a
 * change shows up within one tick. The help buttons only log an event and open a dialog.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.CircularProgressButton;
import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.BoosterService;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.ModeApplier;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.ModeNotifier;
import com.galvidex.gameboosteri.lag.ant.manager.rootmode.ModePrefs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Root mode fragment
 */
public class RootModeFragment extends Fragment {

    /**
     * The three mode buttons are disabled and re-enabled as a group by every mode click, whichever
     * button was pressed.
     */
    private CircularProgressButton ultraModeButton, highModeButton, noModeButton;
    /**
     * Created in onResume() and cancelled in onPause(); onPause() assumes onResume() ran first, or timer is still null.
     */
    Timer timer;
    private TextView currentModeText;
    /**
     * Holds the persisted mode value. The click handlers read it to skip re-applying the current
     * mode, and the timer reads it to build the label.
     */
    private ModePrefs rootModeState;
    private ModeApplier rootModeApplier;
    private ModeNotifier rootModeNotifier;


    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_root_mode,
                container,
                false);

        // Loaded once and shared by all three "already active/disabled" branches, each of which
        // plays it on the mode label.
        final Animation blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.permission_start_text_grow_anim);


        // The helpers are built from the application context, so they do not keep a reference to
        // the hosting activity.
        rootModeApplier = new ModeApplier(getActivity().getApplicationContext());
        rootModeState = new ModePrefs(getActivity().getApplicationContext());
        rootModeNotifier = new ModeNotifier(getActivity().getApplicationContext());

        ultraModeButton = view.findViewById(R.id.button_ultra_mode);
        currentModeText = view.findViewById(R.id.current_mod_textview);
        highModeButton = view.findViewById(R.id.button_high_mode);
        noModeButton = view.findViewById(R.id.button_no_mode);

        ultraModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Root mode: ULTRA BOOST");

                // All three buttons are locked before any check, so repeat taps within the next
                // 2500 ms are ignored even when the mode ends up unchanged.
                ultraModeButton.setClickable(false);
                ultraModeButton.setEnabled(false);
                highModeButton.setClickable(false);
                highModeButton.setEnabled(false);
                noModeButton.setClickable(false);
                noModeButton.setEnabled(false);

                // Posted on the main looper, this restores all three buttons 2500 ms later,
                // whatever the outcome of the click.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ultraModeButton.setClickable(true);
                        ultraModeButton.setEnabled(true);
                        highModeButton.setClickable(true);
                        highModeButton.setEnabled(true);
                        noModeButton.setClickable(true);
                        noModeButton.setEnabled(true);
                    }
                }, 2500);

                // The click only acts while the button's progress is 0. Any other progress value
                // leaves just the log entry and the temporary lock.
                if(ultraModeButton.getProgress() == 0) {

                    // Mode 2 is ultra. Pressing it while 2 is already stored shows a toast and
                    // blinks the label instead of re-applying.
                    if (rootModeState.getMode() != 2) {
                        // When com.stericson.a.a_2.a() returns false, nothing is stored, applied
                        // or shown.
                        if (com.stericson.a.a_2.a()) {
                            // Here the mode is applied before it is stored. The high and no-boost
                            // handlers store it first.
                            rootModeApplier.applyMode(2);
                            rootModeState.setMode(2);
                            // BoosterService is started on every successful change, including a
                            // switch to mode 0.
                            getActivity().getApplicationContext().startService(new Intent(getActivity().getApplicationContext(), BoosterService.class));
                            rootModeNotifier.updateNotification(2);
                        }

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.already_active), Toast.LENGTH_SHORT).show();
                        currentModeText.startAnimation(blinkAnimation);

                    }
                }
            }
        });

        // Help buttons share showDialog and differ only in the title and text resources they pass.
        CircularProgressButton ultraModeHelpButton = view.findViewById(R.id.button_ultra_mode_help);
        ultraModeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Root mode: ULTRA BOOST help");
                showDialog(getResources().getString(R.string.ultra_mode), getResources().getString(R.string.ultra_mode_help));
            }
        });
        highModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Root mode: HIGH BOOST");

                ultraModeButton.setClickable(false);
                ultraModeButton.setEnabled(false);
                highModeButton.setClickable(false);
                highModeButton.setEnabled(false);
                noModeButton.setClickable(false);
                noModeButton.setEnabled(false);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ultraModeButton.setClickable(true);
                        ultraModeButton.setEnabled(true);
                        highModeButton.setClickable(true);
                        highModeButton.setEnabled(true);
                        noModeButton.setClickable(true);
                        noModeButton.setEnabled(true);
                    }
                }, 2500);

                // Same gate as the ultra button: progress 0, a stored mode other than 1, and a
                // true result from com.stericson.a.a_2.a().
                if(highModeButton.getProgress() == 0) {

                    if (rootModeState.getMode() != 1) {
                        if (com.stericson.a.a_2.a()) {
                            rootModeState.setMode(1);
                            rootModeApplier.applyMode(1);
                            getActivity().getApplicationContext().startService(new Intent(getActivity().getApplicationContext(), BoosterService.class));
                            rootModeNotifier.updateNotification(1);
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.already_active), Toast.LENGTH_SHORT).show();
                        currentModeText.startAnimation(blinkAnimation);
                    }
                }
            }
        });

        CircularProgressButton highModeHelpButton = view.findViewById(R.id.button_high_mode_help);
        highModeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Root mode: HIGH BOOST help");
                showDialog(getResources().getString(R.string.high_mode), getResources().getString(R.string.high_mode_help));
            }
        });
        noModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Root mode: NO BOOST");

                ultraModeButton.setClickable(false);
                ultraModeButton.setEnabled(false);
                highModeButton.setClickable(false);
                highModeButton.setEnabled(false);
                noModeButton.setClickable(false);
                noModeButton.setEnabled(false);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ultraModeButton.setClickable(true);
                        ultraModeButton.setEnabled(true);
                        highModeButton.setClickable(true);
                        highModeButton.setEnabled(true);
                        noModeButton.setClickable(true);
                        noModeButton.setEnabled(true);
                    }
                }, 2500);

                // Mode 0 goes through the same path as the others, so BoosterService is still
                // started and the notification updated with 0.
                if(noModeButton.getProgress() == 0) {

                    if (rootModeState.getMode() != 0) {
                        if (com.stericson.a.a_2.a()) {
                            rootModeState.setMode(0);
                            rootModeApplier.applyMode(0);
                            getActivity().getApplicationContext().startService(new Intent(getActivity().getApplicationContext(), BoosterService.class));
                            rootModeNotifier.updateNotification(0);
                        }
                    } else {
                        // Uses the already_disabled string rather than already_active, because
                        // mode 0 means no boost is on.
                        Toast.makeText(getActivity(), getString(R.string.already_disabled), Toast.LENGTH_SHORT).show();
                        currentModeText.startAnimation(blinkAnimation);
                    }
                }

            }
        });


        CircularProgressButton noModeHelpButton = view.findViewById(R.id.button_no_mode_help);
        noModeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("Root mode: NO BOOST help");
                showDialog(getResources().getString(R.string.no_boost), getResources().getString(R.string.no_boost_help));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh Timer is needed on each resume because onPause cancels the old one, and a
        // cancelled Timer cannot be scheduled again.
        timer = new Timer();
        // First run after 100 ms, then every 200 ms until onPause() cancels the timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so the label update is handed to the UI
                // thread before it touches the view.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a stored 1 sets the label to active_mode + " " + high_mode.
                        // A value outside 0–2 leaves the text as it was.
                        if(rootModeState.getMode() == 0){
                            // Any exception from building or setting the text is ignored, so a
                            // failed tick simply keeps the previous label.
                            try {
                                currentModeText.setText(getString(R.string.active_mode) + " " + getString(R.string.no_boost));
                            }catch (Exception e){

                            }
                        }else if(rootModeState.getMode() == 1) {
                            try {
                                currentModeText.setText(getString(R.string.active_mode) + " " + getString(R.string.high_mode));
                            }catch (Exception e){

                            }
                        }else if(rootModeState.getMode() == 2) {
                            try {
                                currentModeText.setText(getString(R.string.active_mode) + " " + getString(R.string.ultra_mode));
                            }catch (Exception e){

                            }
                        }
                    }
                });

            }
        }, 100,200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops future runs of the polling task. A run already handed to the UI thread can still
        // complete.
        timer.cancel();
    }

    /**
     * Builds a dialog with the given title and description and an OK button that has no callback
     * attached.
     */
    private void showDialog(String title, String description) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(description)
                .positiveText(android.R.string.ok);
        dialogBuilder.show();
    }

}
