package taltetra.wordmapp.store.helpers;

import android.app.Activity;

/**
 * Ready-made actions for dialogs and ad callbacks.
 */
public class Runnables {

    public static Runnable empty() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * Ends the app by finishing the given (root) activity.
     */
    public static Runnable exit(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }
}
