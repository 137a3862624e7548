/*
 * Robolectric tests that build the intro, info and settings activities and check what each one
 * writes to Settings or starts next. They share the GameStorage singleton and the app's
 * preferences, so the intro test resets storage and sets a level before its screen is built. The
 * other two tests build their screens directly.
 */
package taltetra.wordmapp.puzzle.intro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.game.GameStorage;
import taltetra.wordmapp.puzzle.game.GameTestSupport;
import taltetra.wordmapp.puzzle.game.PlayActivity;
import taltetra.wordmapp.puzzle.info.InfoActivity;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.puzzle.prefs.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroInfoSettingsTest {
    /**
     * The application context is used both to resolve preference keys from string resources and to
     * read back what the activities stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theIntroStoresTheLanguageAndItsButtonsOpenInfoGameAndSettings() throws Exception {
        GameTestSupport.resetStorage();
        // Level 7 is set before setupActivity, so the start button's intent can be checked for
        // that same value as its "level" extra.
        GameStorage.getInstance().setLevel(7);
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        // The test never sets a language, so the "en" read here must have been written while the
        // intro was being created.
        assertEquals("en", Settings.getStringValue(app, app.getString(R.string.pref_key_language), null));

        // Each getNextStartedActivity call consumes one recorded start, so the three clicks are
        // checked in the order they were made.
        intro.findViewById(R.id.btn_info).performClick();
        assertEquals(InfoActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        intro.findViewById(R.id.btn_start_game).performClick();
        Intent game = shadowOf(intro).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(7, game.getIntExtra("level", 0));
        intro.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theInfoScreenShowsHowToPlay() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        TextView text = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.how_to_play), text.getText().toString());
    }

    @Test
    public void whatTheSettingsScreenSavesIsWhatTheGameReads() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Idling the main looper lets queued main-thread work run before the list adapter is read.
        shadowOf(getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(6, rows.getCount());
        String key = app.getString(R.string.pref_disable_screen_lock);
        // The row is found by its key rather than a fixed position. One item click must leave the
        // stored boolean true, and it is read with false as the default when absent.
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(Settings.getBooleanValue(app, key, false));
    }
}
