/*
 * Stand-in for the ad SDK's native ad loader. Ads are a service that is not rebuilt here: there is
 * no ad server to ask, so every load is reported to the listener as failed with "no fill", after
 * the caller returns, as the real loader answers asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdLoader {

    public static final int ERROR_CODE_NO_FILL = 3;

    public NativeAdLoader(Context context) {
    }

    public void load(final a_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(ERROR_CODE_NO_FILL);
            }
        });
    }
}
