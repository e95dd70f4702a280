/*
 * Handles native ad callbacks for BoostCompleteFragment. a() reveals the fragment's ad card and,
 * when the fragment holds an ad that passes the j() check, binds that ad to the ad view. a(int)
 * logs the error code and starts one reload.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import android.util.Log;
import android.view.View;

class NativeAdLoadListener extends com.google.android.gms.ads.a_2 {

    final BoostCompleteFragment fragment;

    NativeAdLoadListener(BoostCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        super.a();

        fragment.nativeAdCard.setVisibility(View.VISIBLE);


        // Binding happens only when an ad is present; otherwise the card is shown with whatever
        // the view already holds.
        if (BoostCompleteFragment.nativeAdOf(fragment) != null && BoostCompleteFragment.nativeAdOf(fragment).j().b()) {
            BoostCompleteFragment.nativeAdViewOf(fragment).setMediaView(null);
            BoostCompleteFragment.nativeAdViewOf(fragment).setNativeAd(BoostCompleteFragment.nativeAdOf(fragment));

            BoostCompleteFragment.nativeAdOf(fragment).k();
        }
    }

    public void a(int errorCode) {
        Log.i("ads", "Failed to load native ad:"
                + errorCode);

        try {
            // The flag is set only after the reload starts, so only the first failure triggers a
            // retry and later failures just log.
            if (!fragment.adLoadFailed) {
                BoostCompleteFragment.runInitInflater(fragment, false, true);
                fragment.adLoadFailed = true;
            }
        } catch (Exception e) {
        }
    }
}
