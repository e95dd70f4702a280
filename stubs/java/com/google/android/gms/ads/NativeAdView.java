/*
 * Stand-in for the ad SDK's native ad view: a plain frame that holds the ad it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(View mediaView) {
        removeAllViews();
        if (mediaView != null) {
            addView(mediaView);
        }
    }

    /** A stand-in ad has no assets to bind into the view. */
    public void setNativeAd(NativeAd ad) {
    }
}
