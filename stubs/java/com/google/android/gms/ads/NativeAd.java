/*
 * Stand-in for the ad SDK's native ad. Ads are not rebuilt: NativeAdLoader never produces one.
 */
package com.google.android.gms.ads;

public class NativeAd {

    private final h videoController = new h();

    /** The ad's video controller. */
    public h j() {
        return videoController;
    }

    /** Records an impression; the stand-in has nowhere to send it. */
    public void k() {
    }
}
