/*
 * Stand-in for the ad SDK's ad listener. Ads are a service that is not rebuilt here: see
 * NativeAdLoader, which has no ad server and reports every load as failed.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    /** An ad was loaded. */
    public void a() {
    }

    /** Loading failed with the given error code. */
    public void a(int errorCode) {
    }
}
