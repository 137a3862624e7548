/*
 * Wraps a single SQLite word table. The first time the database file is created, onCreate builds
 * the table and inserts each line of the words asset. Later opens reuse the stored rows. Callers
 * must call open before getRandomWords, which samples the table through the handle that open
 * keeps, and close through the helper when they are done.
 */
package taltetra.wordmapp.puzzle.prefs;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The word store: one SQLite table, filled from assets/words.txt (one upper-case word a line) when
 * the database is created.
 */
public class WSDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "words.db";
    /**
     * SQLiteOpenHelper calls onUpgrade rather than onCreate on an existing database when this
     * number rises, so the table would not be refilled.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String WORDS_FILE = "words.txt";

    private final Context context;
    private SQLiteDatabase db;

    public WSDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE column, together with INSERT OR IGNORE below, skips duplicate lines in the
        // file instead of aborting the build.
        db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL UNIQUE)");
        // The statement is compiled once and rebound for each line, so no SQL text is built from
        // the words.
        SQLiteStatement insert = db.compileStatement("INSERT OR IGNORE INTO words (word) VALUES (?)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(WORDS_FILE), StandardCharsets.UTF_8))) {
            String word;
            // Each line is inserted exactly as read, with no trimming or change of case.
            while ((word = reader.readLine()) != null) {
                insert.bindString(1, word);
                insert.executeInsert();
            }
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so the read failure is turned into the
            // unchecked SQLException, and creating the database fails with it.
            throw new SQLException("Cannot read " + WORDS_FILE, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    public void open() {
        // This stores the handle that getRandomWords uses; calling that method before open hits a
        // null field.
        db = getReadableDatabase();
    }

    /**
     * Up to max words, in random order.
     */
    public String[] getRandomWords(int max) {
        List<String> words = new ArrayList<>();
        // SQLite gives each row a random key, sorts on it and keeps the first max rows. When max
        // is larger than the table, every word comes back, for example max 1000 on a smaller
        // table.
        try (Cursor cursor = db.rawQuery("SELECT word FROM words ORDER BY RANDOM() LIMIT ?",
                new String[]{String.valueOf(max)})) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        // An empty table gives an empty array rather than null.
        return words.toArray(new String[0]);
    }
}
