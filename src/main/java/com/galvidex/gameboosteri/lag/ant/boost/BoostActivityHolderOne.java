/*
 * Holds a fixed reference to the BoostActivity given at construction.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

class BoostActivityHolderOne {
    final BoostActivity activity;

    BoostActivityHolderOne(BoostActivity activity) {
        this.activity = activity;
    }
}
