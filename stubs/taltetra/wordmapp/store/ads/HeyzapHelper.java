/*
 * Stand-in for the ad network set-up (not rebuilt here): nothing to set up.
 */
package taltetra.wordmapp.store.ads;

import android.app.Activity;

public class HeyzapHelper {

    public static void set(Activity activity) {
    }
}
