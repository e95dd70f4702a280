/*
 * Holds a fixed reference to the BoostActivity given at construction.
 */
package com.galvidex.gameboosteri.lag.ant.boost;

class BoostActivityHolderTwo {
    final BoostActivity activity;

    BoostActivityHolderTwo(BoostActivity activity) {
        this.activity = activity;
    }
}
