/*
 * Stand-in for the rewarded video loader (not rebuilt here): no video is ever loaded, so no
 * callback runs.
 */
package taltetra.wordmapp.store.ads;

import android.app.Activity;

public class VideoRewardReadyAds {

    public static void start(Activity activity, Runnable onReward, Runnable onClose) {
    }
}
