/*
 * Pairs a completion fragment with a layout inflater as two final references, both set once in the
 * constructor.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

import android.view.LayoutInflater;

class InflaterCapture3 {

    final BoostCompleteFragment fragment;
    final LayoutInflater inflater;

    InflaterCapture3(BoostCompleteFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }
}
