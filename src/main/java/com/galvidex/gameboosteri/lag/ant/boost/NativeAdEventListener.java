/*
 * Ad event listener tied to a BoostActivity; its only override calls straight through to the
 * superclass.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import com.google.android.gms.ads.h;

class NativeAdEventListener extends h.a_2 {
    final BoostActivity activity;

    NativeAdEventListener(BoostActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();

    }
}
