/*
 * Shows the preference screen by placing a PrefsFragment in the activity's content view.
 */
package taltetra.wordmapp.puzzle.prefs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts PrefsFragment, which shows R.xml.prefs.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the fragment that was
        // already added, so adding only on first creation keeps two copies from stacking.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrefsFragment())
                    .commit();
        }
    }
}
