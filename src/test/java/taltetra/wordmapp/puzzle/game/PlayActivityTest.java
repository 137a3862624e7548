/*
 * Drives PlayActivity end to end under Robolectric with a paused main looper. Each test resets
 * GameStorage and opens a level through GameTestSupport. It then moves the clock forward with
 * idleFor to run the countdown and any posted steps, clicks views and dialog buttons, and reads
 * the results back from views, GameStorage and the latest dialog. Media players are shadowed, so
 * sound is checked through isPlaying on the last player created.
 */
package taltetra.wordmapp.puzzle.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static taltetra.wordmapp.puzzle.game.GameTestSupport.cell;
import static taltetra.wordmapp.puzzle.game.GameTestSupport.drag;
import static taltetra.wordmapp.puzzle.game.GameTestSupport.letter;
import static taltetra.wordmapp.puzzle.game.GameTestSupport.open;
import static taltetra.wordmapp.puzzle.game.GameTestSupport.waitForBoard;
import static taltetra.wordmapp.puzzle.game.GameTestSupport.words;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.store.StoreActivity;

/**
 * The game screen, opened at a level as the level picker opens it, played with real drags.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Every MediaPlayer the screen creates is recorded in order, so the last entry is the newest
     * sound.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameTestSupport.resetStorage();
        // The shadow player needs media info for each data source before it can play; here every
        // source lasts 500 ms and has no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The countdown as shown, in seconds. */
    private static int seconds(Activity activity) {
        // The time shows as minutes:seconds, so "1:55" becomes 60 + 55 = 115.
        String[] time = text(activity, R.id.time).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    private static boolean struckThrough(PlayActivity activity, Word word) {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.grd_word_list)).getAdapter();
        int position = words(activity).indexOf(word);
        // getView with no view to reuse builds a fresh row, and that row's paint flags show
        // whether the word is marked as found.
        TextView row = (TextView) adapter.getView(position, null, null);
        return (row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void opensALevelWithSortedWordsPlacedOnTheGrid() throws Exception {
        PlayActivity activity = open(1).get();

        // Level 1 gives a board with 5 columns.
        assertEquals(5, ((WSLayout) activity.findViewById(R.id.game_board)).getNumColumns());
        List<Word> words = words(activity);
        assertFalse(words.isEmpty());
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            if (i > 0) {
                // The strict comparison requires ascending order with no duplicate words.
                assertTrue(words.get(i - 1).getText().compareTo(word.getText()) < 0);
            }
            for (int k = 0; k < word.getText().length(); k++) {
                // Each letter of each listed word must stand on the cell that the word's start and
                // direction give it.
                assertEquals(word.getText().substring(k, k + 1), letter(activity, cell(word, k)));
            }
        }
        assertEquals("1", text(activity, R.id.level));
        assertEquals("0", text(activity, R.id.sum));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Level 1 starts from 120 s, so after 1 s the countdown must show a value between them.
        assertTrue(seconds(activity) > 110 && seconds(activity) < 120);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCellsAroundTheWordsHoldMixedLetters() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The word count is saved as a string, as Settings stores it.
        Settings.saveStringValue(app, app.getString(R.string.pref_key_num_words_to_select), "3");
        PlayActivity activity = open(40).get();

        Set<String> wordCells = new HashSet<>();
        for (Word word : words(activity)) {
            for (int k = 0; k < word.getText().length(); k++) {
                wordCells.add(Arrays.toString(cell(word, k)));
            }
        }
        Set<String> filler = new HashSet<>();
        // Only the top-left 8 x 8 cells are scanned, so the level 40 board must be at least that
        // large.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (!wordCells.contains(Arrays.toString(new int[]{x, y}))) {
                    filler.add(letter(activity, new int[]{x, y}));
                }
            }
        }
        // More than one distinct letter must fill the cells that hold no word; the message shows
        // the set on failure.
        assertTrue(filler.toString(), filler.size() > 1);
    }

    @Test
    public void draggingOverAWordMarksItAndEarnsAPoint() throws Exception {
        PlayActivity activity = open(1).get();
        WSLayout grid = activity.findViewById(R.id.game_board);
        Word word = words(activity).get(0);

        // Dragging from the last letter to the first shows that a reversed selection still finds
        // the word.
        drag(activity, word, true);

        // The saved GameStatus lists the found words, and contains compares them with Word.equals.
        assertTrue(((GameStatus) grid.onSaveInstanceState()).foundWords.contains(word));
        assertTrue(struckThrough(activity, word));
        assertEquals(1, GameStorage.getInstance().points);
        assertEquals("1", text(activity, R.id.sum));
        // A find starts a sound, so the newest player is playing.
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void aSelectionThatSpellsNoWordEarnsNothing() throws Exception {
        PlayActivity activity = open(1).get();
        Word word = words(activity).get(0);

        // Two letters: every word is longer.
        drag(activity, cell(word, 0), cell(word, 1));

        // Besides no mark and no point, no player may have been created at all.
        assertFalse(struckThrough(activity, word));
        assertEquals(0, GameStorage.getInstance().points);
        assertTrue(players.isEmpty());
    }

    @Test
    public void findingEveryWordFinishesTheLevelAndLoadsTheNext() throws Exception {
        // Level 10 has a 5 x 5 grid, level 11 a 6 x 6 one.
        PlayActivity activity = open(10).get();
        // The first adapter is kept so that the next level's board can be told apart from it.
        ListAdapter first = ((GridView) activity.findViewById(R.id.grd_word_list)).getAdapter();
        String time = text(activity, R.id.time);

        for (Word word : words(activity)) {
            drag(activity, word, false);
        }
        // Two seconds after the last find, the checkmark shows and the time still reads as before,
        // so the countdown has stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkmark).getVisibility());
        assertEquals(time, text(activity, R.id.time));

        // After 3 more seconds, 5 s after the last find, the next level must be loading, and
        // waitForBoard polls for its worker-built words.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(first, waitForBoard(activity, first));
        // The stored level rises to 11 and the board widens to 6 columns.
        assertEquals(11, GameStorage.getInstance().level);
        assertEquals("11", text(activity, R.id.level));
        assertEquals(6, ((WSLayout) activity.findViewById(R.id.game_board)).getNumColumns());
        assertFalse(words(activity).isEmpty());
        for (Word word : words(activity)) {
            int[] last = cell(word, word.getText().length() - 1);
            assertEquals(word.getText().substring(word.getText().length() - 1), letter(activity, last));
        }
    }

    @Test
    public void runningOutOfTimeOffersANewBoard() throws Exception {
        PlayActivity activity = open(1).get();
        ListAdapter first = ((GridView) activity.findViewById(R.id.grd_word_list)).getAdapter();

        // Running 1 s past the level time, 121 s for level 1, lets the countdown reach zero.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(GameManager.getTimeForLevel(1) + 1000));

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Failed", ((TextView) dialogView(R.id.title)).getText().toString());
        // The popup's button closes it and replaces the word list; 1 s later the countdown has
        // restarted above 110 s.
        dialogView(R.id.button).performClick();
        assertFalse(popup.isShowing());
        assertNotSame(first, ((GridView) activity.findViewById(R.id.grd_word_list)).getAdapter());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(seconds(activity) > 110);
    }

    @Test
    public void theMenuPausesMutesRefreshesAndLeaves() throws Exception {
        PlayActivity activity = open(1).get();
        // Three seconds run first so that the countdown has moved before the menu opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        activity.findViewById(R.id.main_menu).performClick();
        assertEquals("Level:1", ((TextView) dialogView(R.id.desc)).getText().toString());
        int paused = seconds(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds with the menu open leave the time unchanged, so the menu pauses the
        // countdown.
        assertEquals(paused, seconds(activity));
        dialogView(R.id.close).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After close, the countdown runs again and falls below the paused value within 2 s.
        assertTrue(seconds(activity) < paused);

        activity.findViewById(R.id.main_menu).performClick();
        View mute = dialogView(R.id.mute);
        paused = seconds(activity);
        mute.performClick();
        // Muting swaps the icon to the volume-off drawable, and the asserts below show the
        // countdown running for 2 s with this dialog still shown.
        assertEquals(R.drawable.ic_volume_off,
                shadowOf(((ImageButton) mute).getDrawable()).getCreatedFromResId());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(seconds(activity) < paused);
        drag(activity, words(activity).get(0), false);
        assertEquals(1, GameStorage.getInstance().points);
        // A find after muting still scores, but the newest player is not playing.
        assertFalse(players.get(players.size() - 1).isPlaying());

        ListAdapter board = ((GridView) activity.findViewById(R.id.grd_word_list)).getAdapter();
        activity.findViewById(R.id.main_menu).performClick();
        dialogView(R.id.refresh).performClick();
        // Refresh must replace the word list adapter with a new board.
        assertNotSame(board, ((GridView) activity.findViewById(R.id.grd_word_list)).getAdapter());

        activity.findViewById(R.id.main_menu).performClick();
        dialogView(R.id.back).performClick();
        // Back finishes the game screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreTimeCostsTwentyFivePointsOrOffersFreeCoins() throws Exception {
        PlayActivity activity = open(1).get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds are spent first, so there is room below the full time, and the points are
        // set to 30.
        GameStorage.getInstance().setPoints(30);
        int before = seconds(activity);

        activity.findViewById(R.id.addTime).performClick();
        dialogView(R.id.button).performClick();
        shadowOf(getMainLooper()).idle();
        // One purchase adds 20 s, allowing 1 s for rounding, and costs 25 points: 30 - 25 = 5.
        assertTrue(Math.abs(before + 20 - seconds(activity)) <= 1);
        assertEquals(5, GameStorage.getInstance().points);
        assertEquals("5", text(activity, R.id.sum));

        activity.findViewById(R.id.addTime).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // With 5 points, below the 25 a purchase costs, the dialog offers free coins instead. Its
        // button closes it and leaves the points at 5.
        assertEquals("Not enough points", ((TextView) dialogView(R.id.title)).getText().toString());
        assertEquals("Get free coins", ((TextView) dialogView(R.id.button)).getText().toString());
        dialogView(R.id.button).performClick();
        assertFalse(popup.isShowing());
        assertEquals(5, GameStorage.getInstance().points);
    }

    @Test
    public void noAdsOpensTheStoreAndAnOfferwallResultRefreshesThePoints() throws Exception {
        PlayActivity activity = open(1).get();

        activity.findViewById(R.id.no_ads).performClick();
        // No-ads starts StoreActivity for a result, with the REMOVE_ADS screen in its "screen"
        // extra.
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(StoreActivity.Screen.REMOVE_ADS, store.getSerializableExtra("screen"));

        activity.findViewById(R.id.getCoinsOfferwall).performClick();
        GameStorage.getInstance().setPoints(42);
        // The test calls onActivityResult itself with code 9003 and RESULT_OK after setting the
        // stored points to 42; the sum view must then show 42.
        activity.onActivityResult(9003, Activity.RESULT_OK, null);
        assertEquals("42", text(activity, R.id.sum));
    }

    @Test
    public void recreatingTheScreenKeepsBoardWordsFoundWordsLevelPointsAndTime() throws Exception {
        // Level 40: one word is found, cell (4, 4) is recorded, and 30 s pass before the screen is
        // recreated.
        ActivityController<PlayActivity> controller = open(40);
        List<Word> words = words(controller.get());
        drag(controller.get(), words.get(0), false);
        String corner = letter(controller.get(), new int[]{4, 4});
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));

        // recreate destroys the activity and builds a new one from its saved state.
        PlayActivity recreated = controller.recreate().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("40", text(recreated, R.id.level));
        assertEquals("1", text(recreated, R.id.sum));
        int left = seconds(recreated);
        // About 32 s have passed in all, and the range shows that the countdown continued from its
        // saved value instead of restarting.
        assertTrue(left + " s left", left > 170 && left < 181);

        // The same words in the same order, the same first letters and the same corner letter show
        // that the board was restored, not regenerated.
        assertEquals(words, words(recreated));
        for (Word word : words) {
            assertEquals(word.getText().substring(0, 1), letter(recreated, cell(word, 0)));
        }
        assertEquals(corner, letter(recreated, new int[]{4, 4}));
        // Only the word found before recreation is marked: a second word, if there is one, must
        // not be.
        assertTrue(struckThrough(recreated, words.get(0)));
        assertFalse(words.size() > 1 && struckThrough(recreated, words.get(1)));
    }

    @Test
    public void settingsChangeTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Three words, line-colour mode and screen-lock disabling are all set before the screen
        // opens.
        Settings.saveStringValue(app, app.getString(R.string.pref_key_num_words_to_select), "3");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_line_color_mode), true)
                .putBoolean(app.getString(R.string.pref_disable_screen_lock), true).apply();

        // Level 100: a 14 x 14 grid, where any three words fit.
        PlayActivity activity = open(100).get();

        assertEquals(3, words(activity).size());
        // With screen lock disabled, the window keeps the screen on.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Word longest = words(activity).get(0);
        for (Word word : words(activity)) {
            longest = word.getText().length() > longest.getText().length() ? word : longest;
        }
        drag(activity, longest, false);
        // With line-colour mode on, the found word takes this translucent colour, alpha 160.
        assertEquals(Color.argb(160, 0x00, 0x99, 0xcc), longest.getColor());
    }
}
