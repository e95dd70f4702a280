/*
 * Stand-in for the feedback-mail library that no registry serves: opens the mail app on a message
 * to the given address, with the device's model and Android version in the body when asked.
 */
package com.webianks.easy_feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class a_2 {

    private final Context context;
    private final String email;
    private final boolean withDeviceInfo;

    private a_2(a_3 builder) {
        context = builder.context;
        email = builder.email;
        withDeviceInfo = builder.withDeviceInfo;
    }

    /** Starts the mail app. */
    public void a() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        if (withDeviceInfo) {
            intent.putExtra(Intent.EXTRA_TEXT, "\n\nDevice: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class a_3 {
        private final Context context;
        private String email;
        private boolean withDeviceInfo;

        public a_3(Context context) {
            this.context = context;
        }

        /** The address the feedback goes to. */
        public a_3 a(String email) {
            this.email = email;
            return this;
        }

        /** Adds the device's model and Android version to the body. */
        public a_3 a() {
            withDeviceInfo = true;
            return this;
        }

        public a_2 b() {
            return new a_2(this);
        }
    }
}
