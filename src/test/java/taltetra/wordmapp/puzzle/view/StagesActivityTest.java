/*
 * Robolectric tests of the level picker. setUp stores level 3 and 17 points, then builds
 * StagesActivity through a controller kept in a field. That lets tests change GameStorage and
 * replay pause, stop, restart, start and resume on the same instance. Tiles are found by a level_N
 * id, the page label and coins are read as text, and started activities come from the shadow.
 */
package taltetra.wordmapp.puzzle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.game.GameStorage;
import taltetra.wordmapp.puzzle.game.GameTestSupport;
import taltetra.wordmapp.puzzle.game.PlayActivity;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.store.StoreActivity;

@RunWith(RobolectricTestRunner.class)
public class StagesActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<StagesActivity> controller;
    private StagesActivity stages;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.resetStorage();
        GameStorage.getInstance().setLevel(3);
        GameStorage.getInstance().setPoints(17);
        controller = Robolectric.buildActivity(StagesActivity.class).setup();
        stages = controller.get();
    }

    /**
     * Builds the id name at run time, so level(100) looks up level_100, and n must name an id
     * present in the resources.
     */
    private View level(int n) {
        return stages.findViewById(stages.getResources().getIdentifier("level_" + n, "id", app.getPackageName()));
    }

    private String label() {
        return ((TextView) stages.findViewById(R.id.level_text)).getText().toString();
    }

    private int visibility(int id) {
        return stages.findViewById(id).getVisibility();
    }

    @Test
    public void arrowsPageThroughFourPagesAndHideAtTheEnds() {
        // The pages hold 25 levels each. Three right clicks move from "1 - 25" to "76 - 100", the
        // last of four pages, where the right arrow hides.
        assertEquals("1 - 25", label());
        assertEquals("17", ((TextView) stages.findViewById(R.id.coins)).getText().toString());
        // A hidden arrow is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.left_arrow));
        assertEquals(View.VISIBLE, visibility(R.id.level_25));

        stages.findViewById(R.id.right_arrow).performClick();
        assertEquals("26 - 50", label());
        assertEquals(View.VISIBLE, visibility(R.id.left_arrow));
        assertEquals(View.VISIBLE, visibility(R.id.right_arrow));
        stages.findViewById(R.id.right_arrow).performClick();
        stages.findViewById(R.id.right_arrow).performClick();
        assertEquals("76 - 100", label());
        assertEquals(View.INVISIBLE, visibility(R.id.right_arrow));
        assertTrue(level(100).isShown());

        stages.findViewById(R.id.left_arrow).performClick();
        assertEquals("51 - 75", label());
    }

    @Test
    public void onlyReachedLevelsOpenAndComingBackReappliesThat() {
        // Level 3 is the stored level, so tile 3 is fully opaque. Tile 4, one past it, is dimmed
        // to 0.6 and starts nothing when clicked.
        assertEquals(1f, level(3).getAlpha(), 0);
        assertEquals(0.6f, level(4).getAlpha(), 0.001);
        level(4).performClick();
        assertNull(shadowOf(stages).getNextStartedActivity());

        GameStorage.getInstance().setLevel(5);
        // The stored level rises to 5 without onCreate running again. Tiles 5 and 6 must therefore
        // get their alpha and click listeners reapplied on the restart and resume path.
        controller.pause().stop().restart().start().resume();
        assertEquals(1f, level(5).getAlpha(), 0);
        assertEquals(0.6f, level(6).getAlpha(), 0.001);
        assertTrue(level(5).hasOnClickListeners());
        assertFalse(level(6).hasOnClickListeners());
    }

    @Test
    public void aTileStoresItsGridSizeAndOpensTheGameAtItsLevel() {
        GameStorage.getInstance().setLevel(11);
        controller.pause().stop().restart().start().resume();
        // Level 11 is reached first so its tile has a listener. Its click must start PlayActivity
        // for a result and store grid size "6".
        level(11).performClick();

        Intent game = shadowOf(stages).getNextStartedActivityForResult().intent;
        assertEquals(PlayActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(11, game.getIntExtra("level", 0));
        assertEquals("6", Settings.getStringValue(app, app.getString(R.string.pref_key_grid_size), null));
    }

    @Test
    public void theCoinsShortcutOpensTheStore() {
        stages.findViewById(R.id.getCoins).performClick();
        assertEquals(StoreActivity.class.getName(),
                shadowOf(stages).getNextStartedActivity().getComponent().getClassName());
    }
}
