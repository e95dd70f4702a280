/*
 * Shows a snapshot of the device: the CPU hardware line from /proc/cpuinfo, core count, display
 * density and resolution, OpenGL ES version, internal storage, model and Android release, plus RAM
 * refreshed every second by a timer and battery data pushed by a broadcast receiver. onCreateView
 * inflates and binds the text views, then onActivityCreated stores the host activity and calls
 * populateInfo, which fills the fixed values and starts the timer and receiver. A switch starts or
 * stops FPSService, going through an ad dialog when the app is not purchased, and onResume
 * realigns the switch with whether the service is running.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.deviceinfo;

import static com.galvidex.gameboosteri.lag.ant.constants.AppLabels.fpsServiceLabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvidex.gameboosteri.lag.ant.R;
import com.galvidex.gameboosteri.lag.ant.events.GameEventLogger;
import com.galvidex.gameboosteri.lag.ant.manager.DisplayInfo;
import com.galvidex.gameboosteri.lag.ant.manager.MemoryUtils;
import com.galvidex.gameboosteri.lag.ant.manager.StorageUtils;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PreferenceKeys;
import com.galvidex.gameboosteri.lag.ant.manager.preferences.PrefsHelper;
import com.galvidex.gameboosteri.lag.ant.manager.service.RunningServiceChecker;
import com.galvidex.gameboosteri.lag.ant.manager.service.fps.FPSService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lifecycle order matters: bindViews in onCreateView must run before populateInfo in
 * onActivityCreated, because populateInfo, the timer task and the receiver all write to the bound
 * view fields.
 */
public class DeviceInfoFragment extends Fragment {
    private String param1;
    private String param2;
    /**
     * Rebuilt from scratch on each populateInfo call, so the version text never accumulates across
     * views.
     */
    private StringBuilder glVersionBuilder;

    /**
     * Null until onActivityCreated; the timer task, the battery receiver cleanup and
     * showInfoDialog all go through this field, so none of them may run earlier.
     */
    private Activity activity;

    /**
     * Created in populateInfo and cancelled in both onDestroyView and onDestroy; cancelling twice
     * has no further effect.
     */
    private Timer memoryTimer;

    private TextView
            internalTotalView,
            internalFreeView,
            internalUsageView,
            densityView,
            resolutionView,
            cpuModelView,
            ramUsageView,
            freeRamView,
            totalRamView,
            gpuVersionView,
            batteryLevelView,
            batteryHealthView,
            batteryTechView,
            batteryTempView,
            deviceModelView,
            androidVersionView;

    /**
     * Never scheduled itself; populateInfo schedules a wrapper that calls this run() on the
     * timer's background thread.
     */
    private TimerTask memoryUpdateTask = new TimerTask() {
        @Override
        public void run() {

            // Views may only be touched on the main thread, so the timer thread posts the update
            // through the activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Division binds before subtraction, so the total is scaled by 1048579 first
                    // and the available figure is subtracted unchanged; the memory figures are
                    // queried again for the other two views, so the three labels come from
                    // separate reads.
                    int memoryUsage = (int) (MemoryUtils.getTotalMemory(getContext()) / 1048579 - MemoryUtils.getAvailableMemory(getContext()));

                    ramUsageView.setText(memoryUsage + "MB");
                    freeRamView.setText(MemoryUtils.getAvailableMemory(getContext()) + "MB");
                    totalRamView.setText(MemoryUtils.getTotalMemory(getContext()) / 1048579 + "MB");

                }
            });
        }
    };

    /**
     * Feeds the battery labels; ACTION_BATTERY_CHANGED is sticky, so registration delivers the
     * current state at once and later changes as they happen.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing health extra yields 0, which matches no case; COLD, UNKNOWN and any other
            // value leave the health label showing its previous text.
            switch (intent.getIntExtra("health", 0)) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    batteryHealthView.setText(getString(R.string.dead));
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    batteryHealthView.setText(getString(R.string.good));
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    batteryHealthView.setText(getString(R.string.over_heat));
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    batteryHealthView.setText(getString(R.string.over_voltage));
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    batteryHealthView.setText(getString(R.string.failure));
                    break;
            }

            // Read from the extras bundle directly, so this assumes the intent carries extras.
            String batteryTechnology = intent.getExtras()
                    .getString(BatteryManager.EXTRA_TECHNOLOGY);
            batteryTechView.setText(batteryTechnology);

            // The raw level is shown without dividing by EXTRA_SCALE, e.g. 57 becomes "57%"; a
            // missing extra shows "0%".
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryLevelView.setText(level + "%");

            // The extra is in tenths of a degree Celsius; integer division truncates, so 315
            // becomes "31°C".
            int batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            batteryTempView.setText(batteryTemp / 10 + "°C");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }

        // onAdUnlocked has an empty body, so this call changes nothing.
        onAdUnlocked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // getView returns the view built in onCreateView, whose fields bindViews has already set.
        populateInfo(activity, getView());

    }

    /**
     * Assigned in populateInfo and read in onResume, so onResume relies on populateInfo having run
     * first.
     */
    SwitchCompat fpsSwitch;
    private Intent fpsServiceIntent;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device, container, false);
        bindViews(v);

        // One intent per view is reused for both startService and stopService so both address the
        // same service.
        fpsServiceIntent = new Intent(getContext(), FPSService.class);

        return v;
    }

    /**
     * Uses the activity field as the dialog context, so it is only valid after onActivityCreated;
     * the OK button just dismisses.
     */
    private void showInfoDialog(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(text).setCancelable(true).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Returns the processor count visible to the runtime, which can be lower than the physical
     * core count.
     */
    public static int getCpuCores(){
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is kept only when the host implements HostListener; otherwise the field
        // stays null.
        if (context instanceof HostListener) {
            hostListener = (HostListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to a host that is gone.
        hostListener = null;
    }

    private HostListener hostListener;

    public interface HostListener {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer updates this view only; the next view starts its own in populateInfo.
        memoryTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed, e.g. unregisterReceiver throws if the receiver was never
        // registered because populateInfo did not run.
        try {
            memoryTimer.cancel();
            activity.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setChecked notifies the switch listener only when the state actually changes, so a
        // mismatch here starts or stops the service through that listener.
        if (!RunningServiceChecker.isServiceRunning(getContext(), FPSService.class.getName())) {
            fpsSwitch.setChecked(false);
            PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, false);
        } else {
            PrefsHelper.loadBoolean(PreferenceKeys.fpsKey, true);
            fpsSwitch.setChecked(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up only the fields that populateInfo, the timer and the receiver write; the cores, FPS
     * and help views are found later in populateInfo.
     */
    private void bindViews(View v) {

        internalTotalView = v.findViewById(R.id.internal_storage_total);
        internalFreeView = v.findViewById(R.id.internal_storage_free);
        internalUsageView = v.findViewById(R.id.internal_storage_usage);
        gpuVersionView = v.findViewById(R.id.gpu_version);
        densityView = v.findViewById(R.id.density_display);
        resolutionView = v.findViewById(R.id.display_resolution);
        cpuModelView = v.findViewById(R.id.cpu_model);

        totalRamView = v.findViewById(R.id.total_ram);
        ramUsageView = v.findViewById(R.id.ram_usage);
        freeRamView = v.findViewById(R.id.free_ram);

        batteryLevelView = v.findViewById(R.id.battery_level);
        batteryHealthView = v.findViewById(R.id.battery_health);
        batteryTempView = v.findViewById(R.id.battery_temp);
        batteryTechView = v.findViewById(R.id.battery_tech);

        deviceModelView = v.findViewById(R.id.device_model);
        androidVersionView = v.findViewById(R.id.device_android_version);

    }

    /**
     * adWatched is read by the switch listener; adDialog is package-visible because
     * RewardedAdListener dismisses it.
     */
    private boolean adWatched = false;
    Dialog adDialog;

    /**
     * Empty hook called from onCreate, the watch-ad button and RewardedAdListener's close and
     * load-failure callbacks.
     */
    final void onAdUnlocked() {
    }

    private void populateInfo(Activity activity, View v) {

        try {
            String cpuInfo = "";
            // Any IO error, or a failed edit below, jumps to the empty catch and leaves the CPU
            // label as far as it got.
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String str;

            while ((str = br.readLine()) != null) {
                // Every line starting with "Hardware" is appended without a separator, and the
                // label is refreshed after each line read.
                if (str.startsWith("Hardware")) {
                    cpuInfo = cpuInfo + str;
                }
                cpuModelView.setText(cpuInfo);

            }
            br.close();

            // blank out the "Hardware" label at the start of the line
            char[] cpuModelChar = cpuModelView.getText().toString().toCharArray();
            // Overwrites the first ten characters; if the text is shorter, e.g. empty when no
            // Hardware line exists, the index throws and the label keeps its unedited text.
            cpuModelChar[0] = ' ';
            cpuModelChar[1] = ' ';
            cpuModelChar[2] = ' ';
            cpuModelChar[3] = ' ';
            cpuModelChar[4] = ' ';
            cpuModelChar[5] = ' ';
            cpuModelChar[6] = ' ';
            cpuModelChar[7] = ' ';
            cpuModelChar[8] = ' ';
            cpuModelChar[9] = ' ';
            String nonEmptyCpuModel = new String(cpuModelChar);

            cpuModelView.setText(nonEmptyCpuModel);

        } catch (Exception e) {

        }

        TextView coresView = v.findViewById(R.id.cpu_cores);
        coresView.setText(getCpuCores() + "");

        densityView.setText(DisplayInfo.DisplayMetricsHelper.getDensityDpi(activity));
        resolutionView.setText(DisplayInfo.DisplayMetricsHelper.getScreenResolution(activity));

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        glVersionBuilder = new StringBuilder();
        // Prefixes the version string, so "3.2" displays as "v3.2".
        glVersionBuilder.append("v").append(info.getGlEsVersion());
        gpuVersionView.setText(glVersionBuilder.toString());


        //update ram every 1000 ms
        memoryTimer = new Timer();
        // Runs now and then every 1000 ms. A TimerTask can be scheduled only once, so each view of
        // this fragment gets a fresh one that runs memoryUpdateTask.
        memoryTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                memoryUpdateTask.run();
            }
        }, 0, 1000);

        internalTotalView.setText("Total: " + StorageUtils.getTotalStorage() + "MB");
        internalFreeView.setText("Free: " + StorageUtils.getAvailableStorage() + "MB");
        // Each storage figure comes from a separate call, e.g. total 32000 and available 12000
        // gives "Usage: 20000MB".
        internalUsageView.setText("Usage: " + (StorageUtils.getTotalStorage() - StorageUtils.getAvailableStorage()) + "MB");

        // Registered on every populateInfo call and unregistered only in onDestroy.
        activity.registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        TextView fpsText = v.findViewById(R.id.fps_text);
        final LinearLayout fpsLayout = v.findViewById(R.id.fps_layout);

        fpsSwitch = v.findViewById(R.id.fps_mode);
        fpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking turns on the service directly when purchased or when adWatched is set;
                // otherwise it offers the ad dialog.
                if (isChecked) {
                    if (PrefsHelper.loadBoolean(PreferenceKeys.appPurchasedKey, false)) {
                        PrefsHelper.saveBoolean(PreferenceKeys.fpsKey, true);
                        getContext().startService(fpsServiceIntent);
                        Log.i(fpsServiceLabel, "FPS is started.");
                        GameEventLogger.logEvent("FPS activated from device info tab");

                    } else {
                        if (adWatched) {
                            PrefsHelper.saveBoolean(PreferenceKeys.fpsKey, true);
                            getContext().startService(fpsServiceIntent);
                            Log.i(fpsServiceLabel, "FPS is started.");
                            GameEventLogger.logEvent("FPS activated from device info tab");
                        } else {
                            //ad dialog

                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            View dialogView = inflater.inflate(R.layout.dialog_adwatch, null);
                            Button watchAdButton = dialogView.findViewById(R.id.adwatch_dialog_button);
                            adDialog = new Dialog(getContext());
                            adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            adDialog.setContentView(dialogView);
                            // Backing out unchecks the switch, which re-runs this listener through
                            // the unchecked branch, saving false and stopping the service.
                            adDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (fpsSwitch.isChecked()) {
                                        fpsSwitch.setChecked(false);
                                    }
                                }
                            });


                            watchAdButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean adShown = true;

                                    if (!adShown) {
                                        fpsSwitch.setChecked(false);
                                    } else {
                                        // The switch is already checked here, so this call does
                                        // not fire the listener again; the service is started
                                        // explicitly below.
                                        fpsSwitch.setChecked(true);
                                        onAdUnlocked();
                                        PrefsHelper.saveBoolean(PreferenceKeys.fpsKey, true);
                                        getContext().startService(fpsServiceIntent);
                                        Log.i(fpsServiceLabel, "FPS is started.");
                                        GameEventLogger.logEvent("FPS activated from device info tab");

                                    }
                                    // Closes the dialog after either outcome.
                                    adDialog.dismiss();
                                }
                            });
                            // Reads the FPS flag from the default SharedPreferences; if it is
                            // already true, no dialog appears and the switch stays checked without
                            // starting the service here.
                            boolean isServiceRunning = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(PreferenceKeys.fpsKey, false);
                            if (!isServiceRunning) {
                                // A transparent window background lets only the inflated layout's
                                // own drawing show.
                                adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                adDialog.show();

                            }

                        }
                    }
                } else {
                    // Unchecking always clears the flag and stops the service, whether it was
                    // checking from a purchase, an ad or onResume.
                    PrefsHelper.saveBoolean(PreferenceKeys.fpsKey, false);
                    getContext().stopService(fpsServiceIntent);
                    Log.i(fpsServiceLabel, "FPS is stoped.");
                    GameEventLogger.logEvent("FPS de-activated from device info tab");

                }
            }
        });

        deviceModelView.setText(Build.MODEL);
        androidVersionView.setText(Build.VERSION.RELEASE);

        ImageView helpFpsImage = v.findViewById(R.id.help_fps);
        // Opens a plain info dialog with the FPS help text and logs the tap.
        helpFpsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEventLogger.logEvent("FPS help button");

                showInfoDialog(getString(R.string.fps), getString(R.string.fps_help));
            }
        });

    }


}
