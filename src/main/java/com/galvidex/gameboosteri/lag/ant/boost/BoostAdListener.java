/*
 * Ad callback that keeps a reference to the completion fragment; its a() override only defers to
 * the superclass behaviour.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import com.google.android.gms.ads.h;

class BoostAdListener extends h.a_2 {

    final BoostCompleteFragment fragment;

    BoostAdListener(BoostCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        super.a();
    }
}
