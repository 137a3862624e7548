/*
 * Stand-in for the tracking pixels (not rebuilt here): nothing is sent.
 */
package taltetra.wordmapp.store.helpers;

public class PixelHelper {

    public static void SWD(int step) {
    }

    public static void checkUc(int value) {
    }
}
