/*
 * Stand-in for the ad waterfall (not rebuilt here): the waterfall runs its callback at once;
 * clicks and refreshes do nothing.
 */
package taltetra.wordmapp.store.helpers;

import android.app.Activity;

public class AdsHelper {

    public static void waterfall(Activity activity, Runnable callback) {
        callback.run();
    }

    public static void click(Activity activity) {
    }

    public static void refresh(Activity activity) {
    }
}
