/*
 * Stand-in for the interstitial ad service (not rebuilt here): nothing to release.
 */
package taltetra.wordmapp.store.ads;

public class InterstitialAds {

    public static void onDestroy() {
    }
}
