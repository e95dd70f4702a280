package com.galvidex.gameboosteri.lag.ant.manager.rootmode;

import android.content.Context;
import android.util.Log;

import com.galvidex.gameboosteri.lag.ant.constants.AppLabels;

/**
 * Applies a root mode to every CPU core through the root shell: 1 (high) sets the performance
 * governor, 2 (ultra) also raises each core's minimum frequency to its maximum, and 0 (no boost)
 * returns to the interactive governor and the lowest frequency.
 */
public class ModeApplier {

    /**
     * cpu[0-9]* matches cpu0, cpu1 and so on, but not cpufreq or cpuidle. Each mode's command
     * supplies the loop body and the closing done.
     */
    private static final String EACH_CORE = "for c in /sys/devices/system/cpu/cpu[0-9]*/cpufreq; do ";

    public ModeApplier(Context context) {
    }

    /**
     * One short su run; BoosterService calls this every 150 ms.
     */
    public void applyMode(int mode) {
        String command;
        switch (mode) {
            case 0:
                // Copies the hardware minimum back into scaling_min_freq, which undoes the raise
                // that mode 2 makes.
                command = EACH_CORE + "echo interactive > $c/scaling_governor; cat $c/cpuinfo_min_freq > $c/scaling_min_freq; done";
                break;
            case 1:
                command = EACH_CORE + "echo performance > $c/scaling_governor; done";
                break;
            case 2:
                command = EACH_CORE + "echo performance > $c/scaling_governor; cat $c/cpuinfo_max_freq > $c/scaling_min_freq; done";
                break;
            default:
                // Unknown modes run nothing.
                return;
        }
        try {
            // waitFor blocks the calling thread until su exits.
            Runtime.getRuntime().exec(new String[]{"su", "-c", command}).waitFor();
        } catch (Exception e) {
            Log.e(AppLabels.rootModeLabel, "mode " + mode + " not applied", e);
        }
    }
}
