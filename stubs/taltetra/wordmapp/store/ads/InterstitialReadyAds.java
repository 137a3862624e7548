/*
 * Stand-in for the interstitial ad loader (not rebuilt here): no ad is ever loaded.
 */
package taltetra.wordmapp.store.ads;

import android.app.Activity;

public class InterstitialReadyAds {

    public static void start(Activity activity, boolean show) {
    }
}
