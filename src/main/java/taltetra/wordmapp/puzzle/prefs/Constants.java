/*
 * Shared default values and a preference key used across the puzzle screens.
 */
package taltetra.wordmapp.puzzle.prefs;

public class Constants {
    public static final String DEFAULT_LANGUAGE = "en";
    public static final int DEFAULT_GRID_SIZE = 10;

    public static final String MADE_SETTINGS = "madeSettings";
}
