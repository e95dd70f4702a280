/*
 * Part of the stand-in for the welcome-slides library that no registry serves (see l): starts the
 * welcome activity once and records that in the saved state.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class o {

    static final String STARTED_KEY = "com.stephentuso.welcome.welcome_screen_started";

    private final Activity activity;
    private final Class<? extends l> welcomeClass;
    private boolean started;

    public o(Activity activity, Class<? extends l> welcomeClass) {
        this.activity = activity;
        this.welcomeClass = welcomeClass;
    }

    /** Shows the welcome screen unless the saved state says it was already started. */
    public void a(Bundle savedInstanceState) {
        // Unlike the library, a completed run is not remembered across launches.
        started = savedInstanceState != null && savedInstanceState.getBoolean(STARTED_KEY, false);
        if (!started) {
            started = true;
            activity.startActivity(new Intent(activity, welcomeClass));
        }
    }

    /** Saves whether the welcome screen was started. */
    public void b(Bundle outState) {
        outState.putBoolean(STARTED_KEY, started);
    }
}
