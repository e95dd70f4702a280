/*
 * Receives rewarded-ad callbacks on behalf of one DeviceInfoFragment, logging each under "AD";
 * opening the ad dismisses the fragment's adDialog, while closing it or failing to load both call
 * the fragment's onAdUnlocked.
 */
package com.galvidex.gameboosteri.lag.ant.activities.gamebooster.deviceinfo;

import android.util.Log;

class RewardedAdListener {

    final DeviceInfoFragment fragment;

    RewardedAdListener(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    public void onAdLoaded() {
        Log.i("AD", "Rewarded ad loaded");

    }

    public void onAdOpened() {
        Log.i("AD", "Rewarded ad opened");
        fragment.adDialog.dismiss();

    }

    public void onAdStarted() {

        Log.i("AD", "Rewarded ad started");

    }

    public void onAdClosed() {
        Log.i("AD", "Rewarded ad closed");
        fragment.onAdUnlocked();
    }

    public void onAdLeftApp() {
        Log.i("AD", "Rewarded ad left app");

    }


    public void onAdFailedToLoad(int i) {
        fragment.onAdUnlocked();
        Log.i("AD", "Rewarded ad failed to load");
    }
}
