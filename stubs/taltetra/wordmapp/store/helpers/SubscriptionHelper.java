/*
 * Stand-in for the subscription billing (not rebuilt here): there is nothing to refresh.
 */
package taltetra.wordmapp.store.helpers;

import android.app.Activity;
import android.content.Intent;

public class SubscriptionHelper {

    public static void refreshIfNeeded(Activity activity, Intent data) {
    }
}
