/*
 * Stand-in for the ad SDK's video controller. Ads are not rebuilt: a stand-in ad has no video.
 */
package com.google.android.gms.ads;

public class h {

    /** Whether the ad has video content. */
    public boolean b() {
        return false;
    }

    /** Video lifecycle callbacks. */
    public abstract static class a_2 {
        /** The video ended. */
        public void a() {
        }
    }
}
