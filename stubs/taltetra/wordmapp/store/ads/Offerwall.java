/*
 * Stand-in for the offerwall service (not rebuilt here): it has no offers and grants no coins.
 */
package taltetra.wordmapp.store.ads;

import android.app.Activity;

public class Offerwall {

    public static void set(Activity activity) {
    }

    public static void show(Activity activity) {
    }
}
