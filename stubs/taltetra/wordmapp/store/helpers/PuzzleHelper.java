/*
 * Stand-in for the server's time reward (not rebuilt here): no reward is granted.
 */
package taltetra.wordmapp.store.helpers;

public class PuzzleHelper {

    public static void checkTimeReward() {
    }
}
