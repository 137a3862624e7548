/*
 * Unit checks of the game rules under Robolectric, using the application context for Word and the
 * preferences. They cover Direction's flags and angle mapping, GameManager's level times and grid
 * sizes, Word equality and ordering, GameStorage persistence across singleton resets, and the
 * sample the word store returns.
 */
package taltetra.wordmapp.puzzle.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.prefs.WSDatabase;

/**
 * The rules the game screen rests on: directions, level timing and grid size, word matching and
 * order, the stored progress and the word store.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * Word takes this context; the matching test shows that a preference read through it changes
     * equality.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The row comes before the column here, matching Word's constructor.
     */
    private Word word(String text, int y, int x, Direction direction) {
        return new Word(text, y, x, direction, context);
    }

    @Test
    public void directionsMapDragAnglesAndRotationsBothWays() {
        assertTrue(Direction.NORTH.isUp() && Direction.SOUTH_WEST.isDown() && Direction.SOUTH_WEST.isLeft());
        for (Direction d : Direction.values()) {
            // Screen steps: rows grow downwards.
            int dx = d.isRight() ? 1 : d.isLeft() ? -1 : 0;
            int dy = d.isDown() ? 1 : d.isUp() ? -1 : 0;
            // Only the four diagonals step in both x and y, so only they count as angles.
            assertEquals(dx != 0 && dy != 0, d.isAngle());
            // Checked for SOUTH: dx 0 and dy 1 give atan2 90 degrees, and (4 * 45 + 270) % 360 is
            // also 90. For NORTH, atan2 gives -90, which becomes 270 after adding 360.
            assertEquals((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360, d.getAngleDegree(), 0.001);
            // WSLayout flips y to point up before atan2.
            assertEquals(d, Direction.getDirection((float) Math.atan2(-dy, dx)));
        }
        // Traced: 20 degrees is 0.44 steps, which rounds to 0, and floorMod(2, 8) is 2, EAST. 25
        // degrees is 0.56 steps, which rounds to 1, giving index 1, NORTH_EAST. -179 degrees is
        // -3.98 steps, which rounds to -4, and floorMod(6, 8) is 6, WEST.
        assertEquals(Direction.EAST, Direction.getDirection((float) Math.toRadians(20)));
        assertEquals(Direction.NORTH_EAST, Direction.getDirection((float) Math.toRadians(25)));
        assertEquals(Direction.WEST, Direction.getDirection((float) Math.toRadians(-179)));
    }

    @Test
    public void levelsSetTheCountdownAndTheGridSize() {
        // The asserted times for levels 1 to 10 fit a drop of 10 s a level from 120 s, and level
        // 11 starts again higher, at 180 s.
        assertEquals(120000, GameManager.getTimeForLevel(1));
        assertEquals(80000, GameManager.getTimeForLevel(5));
        assertEquals(30000, GameManager.getTimeForLevel(10));
        assertEquals(180000, GameManager.getTimeForLevel(11));
        // The game tests use this index as the column count: level 10 shows a 5 x 5 board and
        // level 11 a 6 x 6 one.
        assertEquals(5, GameManager.getGridIndexByLevel(10));
        assertEquals(6, GameManager.getGridIndexByLevel(11));
        assertEquals(14, GameManager.getGridIndexByLevel(100));
    }

    @Test
    public void wordsMatchReversedAndOverlappingUnlessSubstringsAreAllowed() {
        Word cat = word("CAT", 0, 0, Direction.EAST);
        // Equality here ignores position and direction: the reversed text matches, and by default
        // so does a text that contains the other.
        assertEquals(cat, word("TAC", 3, 3, Direction.SOUTH));
        assertEquals(cat, word("SCATS", 1, 1, Direction.EAST));
        assertNotEquals(cat, word("DOG", 0, 0, Direction.EAST));

        // commit writes synchronously, so the Words built next see the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_allow_substring), true).commit();
        // With this preference on, containment no longer counts as a match, while reversal still
        // does.
        assertNotEquals(cat, word("SCATS", 1, 1, Direction.EAST));
        assertEquals(cat, word("TAC", 3, 3, Direction.SOUTH));
    }

    @Test
    public void wordsSortAlphabeticallyIgnoringCase() {
        List<Word> words = Arrays.asList(word("banana", 0, 0, Direction.EAST),
                word("Cherry", 0, 0, Direction.EAST), word("APPLE", 0, 0, Direction.EAST));
        // A null comparator sorts by Word's own compareTo. The expected order APPLE, banana,
        // Cherry shows that case is ignored, since a plain comparison would put lower-case b after
        // C.
        words.sort(null);
        assertEquals("APPLE", words.get(0).getText());
        assertEquals("Cherry", words.get(2).getText());
    }

    @Test
    public void storedLevelAndPointsOutliveTheInstance() throws Exception {
        // After the reset, getInstance builds from storage, and an empty store gives level 1 and 0
        // points.
        GameTestSupport.resetStorage();
        assertEquals(1, GameStorage.getInstance().level);
        assertEquals(0, GameStorage.getInstance().points);

        GameStorage.getInstance().setLevel(7);
        GameStorage.getInstance().AddPoints(5);
        // The call with no argument adds one point, so the total is 5 + 1 = 6.
        GameStorage.getInstance().AddPoints();
        // Dropping the instance again forces the values asserted below to come from storage rather
        // than memory.
        GameTestSupport.resetStorage();

        assertEquals(7, GameStorage.getInstance().level);
        assertEquals(6, GameStorage.getInstance().points);
    }

    @Test
    public void theWordStoreGivesUpToMaxDistinctWordsInRandomOrder() {
        WSDatabase db = new WSDatabase(context);
        db.open();
        // Two draws of 1000 must hold the same set of words, which holds only when 1000 covers the
        // whole table; their orders must still differ.
        String[] all = db.getRandomWords(1000);
        String[] again = db.getRandomWords(1000);
        String[] three = db.getRandomWords(3);
        db.close();

        assertEquals(3, three.length);
        assertTrue(all.length > 100);
        assertEquals(all.length, new HashSet<>(Arrays.asList(all)).size());
        assertEquals(new HashSet<>(Arrays.asList(all)), new HashSet<>(Arrays.asList(again)));
        assertNotEquals(Arrays.asList(all), Arrays.asList(again));
        for (String word : all) {
            // Every stored word must be 3 to 10 upper-case ASCII letters.
            assertTrue(word, word.matches("[A-Z]{3,10}"));
        }
    }
}
