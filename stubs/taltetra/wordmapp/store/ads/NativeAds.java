/*
 * Stand-in for the native ad service (not rebuilt here). Its confirmation dialog shows no ad: a
 * plain dialog whose confirming button runs the action and whose other button just closes it.
 */
package taltetra.wordmapp.store.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class NativeAds {

    public static void dialog(Activity activity, String title, String message, final Runnable action) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }
}
