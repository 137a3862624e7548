/*
 * Preference screen that builds its whole UI from the prefs XML resource, with no code that reacts
 * to changes.
 */
package taltetra.wordmapp.puzzle.prefs;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import taltetra.wordmapp.R;

@SuppressWarnings("deprecation")
public class PrefsFragment extends PreferenceFragment {

    private CheckBoxPreference pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the screen from R.xml.prefs; these preferences are saved through the framework's
        // default shared preferences.
        addPreferencesFromResource(R.xml.prefs);
    }
}
