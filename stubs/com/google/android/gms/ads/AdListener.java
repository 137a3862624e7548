/*
 * Stand-in for the ad service's listener (not rebuilt here): no ad loads, so it is never called.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
