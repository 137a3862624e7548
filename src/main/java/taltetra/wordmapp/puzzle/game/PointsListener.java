/*
 * Callback that WSLayout calls when a word selection earns points.
 */
package taltetra.wordmapp.puzzle.game;

public interface PointsListener {
    public void onAddPoints();
}
