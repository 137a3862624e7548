/*
 * Static helpers over the app's default SharedPreferences. Each call fetches the preferences for
 * the given context, then reads one value with a fallback or writes one string.
 */
package taltetra.wordmapp.puzzle.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default SharedPreferences, the store the settings screen writes to.
 */
@SuppressWarnings("deprecation")
public class Settings {

    public static String getStringValue(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void saveStringValue(Context context, String key, String value) {
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds another type, such as a
        // string saved by saveStringValue.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
