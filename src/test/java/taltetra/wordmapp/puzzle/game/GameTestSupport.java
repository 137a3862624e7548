/*
 * Shared Robolectric helpers for the game tests. They drop the GameStorage singleton through
 * reflection, open PlayActivity at a level after writing the matching grid-size preference, and
 * wait for the board that the words from a worker thread produce. They also read words and letters
 * back from the views and replay drags as touch events on WSLayout. A cell is an {x, y} array,
 * with x the column and y the row.
 */
package taltetra.wordmapp.puzzle.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.prefs.Settings;

/**
 * Test helpers: a GameStorage that reads this test's preferences, the game opened as the level
 * picker opens it, and real drags over the board.
 */
public class GameTestSupport {

    /** The GameStorage singleton outlives a test: drop it so the next use reads the stored data. */
    public static void resetStorage() throws Exception {
        // The field is private and static, so it is reached through reflection and cleared with a
        // null target.
        Field instance = GameStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static ActivityController<PlayActivity> open(int level) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // The screen takes its grid size from this string preference, so it must be written before
        // the activity is built.
        Settings.saveStringValue(app, app.getString(R.string.pref_key_grid_size),
                "" + GameManager.getGridIndexByLevel(level));
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                new Intent(app, PlayActivity.class).putExtra("level", level)).setup();
        // Passing null as old makes any adapter count as the new board.
        waitForBoard(controller.get(), null);
        return controller;
    }

    /** Waits for the worker thread's words and the board they make, one newer than old. */
    static ListAdapter waitForBoard(PlayActivity activity, ListAdapter old) throws InterruptedException {
        GridView list = activity.findViewById(R.id.grd_word_list);
        // The loop polls up to 500 times at 10 ms each, about 5 s. If the board never arrives, it
        // returns the old adapter or null without failing, and the callers' asserts catch that.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter() == old); i++) {
            Thread.sleep(10);
            // The main looper is paused under Robolectric, so work that the worker posts to it
            // runs only when the looper is idled here.
            shadowOf(getMainLooper()).idle();
        }
        return list.getAdapter();
    }

    static List<Word> words(PlayActivity activity) {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.grd_word_list)).getAdapter();
        List<Word> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The word list adapter holds Word objects.
            words.add((Word) adapter.getItem(i));
        }
        return words;
    }

    /** The cell (x, y) that letter i of the word stands on. */
    static int[] cell(Word word, int i) {
        Direction d = word.getDirection();
        // For example, a word starting at x 2, y 3 and running NORTH_WEST has its letter 2 at (0,
        // 1).
        return new int[]{word.getX() + i * (d.isRight() ? 1 : d.isLeft() ? -1 : 0),
                word.getY() + i * (d.isDown() ? 1 : d.isUp() ? -1 : 0)};
    }

    static String letter(PlayActivity activity, int[] cell) {
        // The board's children are rows indexed by y, and each row's children are letters indexed
        // by x.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.game_board)).getChildAt(cell[1]);
        return ((TextView) row.getChildAt(cell[0])).getText().toString();
    }

    /** Drags over the word from its first letter to its last, or backwards. */
    static void drag(PlayActivity activity, Word word, boolean backwards) {
        int[] first = cell(word, 0);
        int[] last = cell(word, word.getText().length() - 1);
        drag(activity, backwards ? last : first, backwards ? first : last);
    }

    static void drag(PlayActivity activity, int[] from, int[] to) {
        WSLayout grid = activity.findViewById(R.id.game_board);
        float[] start = center(grid, from);
        float[] end = center(grid, to);
        touch(grid, MotionEvent.ACTION_DOWN, start);
        // The start point is sent again as the first move, and the finger then jumps straight to
        // the end cell; no cell in between is touched.
        touch(grid, MotionEvent.ACTION_MOVE, start);
        touch(grid, MotionEvent.ACTION_MOVE, end);
        touch(grid, MotionEvent.ACTION_UP, end);
        // Idling runs any work the drop posted to the main thread, such as list and score updates.
        shadowOf(getMainLooper()).idle();
    }

    private static float[] center(WSLayout grid, int[] cell) {
        ViewGroup row = (ViewGroup) grid.getChildAt(cell[1]);
        View letter = row.getChildAt(cell[0]);
        // The letter's left is measured within its row and the row's top within the grid, so the
        // point is in grid coordinates only while rows begin at the grid's left edge.
        return new float[]{letter.getLeft() + letter.getWidth() / 2f, row.getTop() + letter.getHeight() / 2f};
    }

    private static void touch(WSLayout grid, int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        grid.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }
}
