/*
 * Robolectric shadow that records each package passed to killBackgroundProcesses in a static list,
 * while keeping the normal shadow behavior.
 */
package com.galvidex.gameboosteri.lag.ant;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every package whose background processes the app kills.
 */
@Implements(ActivityManager.class)
public class KillRecordingActivityManager extends ShadowActivityManager {

    /**
     * Static and never cleared here, so each test must clear it before use.
     */
    public static final List<String> killed = new ArrayList<>();

    @Implementation
    @Override
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
        super.killBackgroundProcesses(packageName);
    }
}
