/*
 * Stand-in for the ad settings from the server (not rebuilt here): time is 0 minutes, which keeps
 * the ad-pixel countdown off.
 */
package taltetra.wordmapp.store.managers;

public class AdsManager {
    private static final AdsManager instance = new AdsManager();

    public int time = 0;

    public static AdsManager get() {
        return instance;
    }
}
