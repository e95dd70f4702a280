/*
 * Receives native ad load results for BoostActivity and reaches its private ad fields through the
 * activity's static accessors. The no-argument override reveals the ad card and binds the stored
 * ad into the current view when there is one; the error override logs the code and asks the
 * activity for another load.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import android.util.Log;
import android.view.View;

class NativeAdLoadedListener extends com.google.android.gms.ads.a_2 {
    final BoostActivity activity;

    NativeAdLoadedListener(BoostActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
        activity.adsCard.setVisibility(View.VISIBLE);
        if (BoostActivity.getNativeAd(activity) != null) {
            // Binding happens only when an ad is stored and this check passes; otherwise the card
            // is shown without binding.
            if (BoostActivity.getNativeAd(activity).j().b()) {
                BoostActivity.getNativeAdView(activity).setMediaView(null);
                BoostActivity.getNativeAdView(activity).setNativeAd(BoostActivity.getNativeAd(activity));
                BoostActivity.getNativeAd(activity).k();
            }
        }
    }

    /**
     * activity.adFailed lets only the first failure retry; any later failure is only logged.
     */
    public void a(int errorCode) {
        Log.i("ads", "Failed to load native ad:" + errorCode);
        if (!activity.adFailed) {
            BoostActivity.requestAdState(activity, false, true);
            activity.adFailed = true;
        }
    }
}
