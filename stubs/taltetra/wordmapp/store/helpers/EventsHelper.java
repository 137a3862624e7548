/*
 * Stand-in for the analytics events (not rebuilt here): events are only logged.
 */
package taltetra.wordmapp.store.helpers;

import android.content.Context;
import android.util.Log;

public class EventsHelper {

    public static void facebook(Context context, String event) {
        Log.i("EventsHelper", event);
    }

    public static void appLunch(Context context) {
        Log.i("EventsHelper", "app launch");
    }
}
