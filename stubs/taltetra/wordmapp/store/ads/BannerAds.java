/*
 * Stand-in for the banner ad service (not rebuilt here): no banner is ever shown.
 */
package taltetra.wordmapp.store.ads;

import android.app.Activity;

public class BannerAds {

    public static void start(Activity activity, int containerId) {
    }

    public static void onDestroy() {
    }
}
