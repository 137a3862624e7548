/*
 * Renders each puzzle word as one list row, capitalized in the locale of the stored language
 * preference. Found words are struck through in the regular font and unfound words are drawn in
 * the bold font. setWordFound and setWordsFound add to a set that getView checks for every row it
 * draws. Rows are disabled, so the list shows them but does not let the user select them.
 */
package taltetra.wordmapp.puzzle.game;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import taltetra.wordmapp.R;
import taltetra.wordmapp.application.MyApp;
import taltetra.wordmapp.puzzle.prefs.Constants;
import taltetra.wordmapp.puzzle.prefs.Settings;

public class WordTableAdapter extends BaseAdapter implements ListAdapter {

    private List<Word> words;
    private Context context;
    /**
     * Words the player has found. Membership uses Word's equals and hashCode, and words are added
     * here but never removed.
     */
    private Set<Word> correctWords;
    /**
     * Locale used to lower- and upper-case each word, so the rules of the chosen language apply;
     * for example, Turkish lower-cases "I" to a dotless i.
     */
    private Locale locale;

    public WordTableAdapter(Context context, List<Word> words) {
        this.context = context;
        this.words = words;
        correctWords = new HashSet<>();

        // Reads the language preference, passing Constants.DEFAULT_LANGUAGE as the fallback value,
        // and builds the locale once for the adapter's whole life.
        String language = Settings.
                getStringValue(context, context.getString(R.string.pref_key_language), Constants.DEFAULT_LANGUAGE);
        this.locale = new Locale(language);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    /**
     * Unlike setWordFound, this does not call notifyDataSetChanged, so rows already on screen
     * change only when the list next redraws or is notified.
     */
    public void setWordsFound(Set<Word> words) {
        correctWords.addAll(words);
    }

    public void setWordFound(Word word) {
        correctWords.add(word);
        // Tells the list to rebind its rows, so the newly found word is redrawn struck through.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    /**
     * The position is used as id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.word_item, null);
        }

        Word word = (Word) getItem(position);

        TextView txtWord = (TextView) v.findViewById(R.id.txt_word);
        v.setFocusable(false);
        txtWord.setFocusable(false);

        String lowerString = word.getText().toLowerCase(locale);

        // Expects non-empty text: substring(0, 1) throws on an empty word. Example: "APPLE"
        // becomes "apple", then "A" plus "pple" gives "Apple".
        String capitalizedWord = lowerString.substring(0, 1).toUpperCase(locale) + lowerString.substring(1);

        if (!correctWords.contains(word)) {

            Typeface font = Typeface.createFromAsset(MyApp.mContext.getAssets(),"CenturyGothicBold.ttf");
            txtWord.setTypeface(font);
            // Clears strike-through, because a recycled row may still carry it from a found word
            // it showed before.
            txtWord.setPaintFlags(txtWord.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            Typeface font = Typeface.createFromAsset(MyApp.mContext.getAssets(),"CenturyGothicRegular.ttf");
            txtWord.setTypeface(font);
            // Sets strike-through on top of the existing paint flags, leaving the other flags as
            // they are.
            txtWord.setPaintFlags(txtWord.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        txtWord.setText(capitalizedWord);
        return v;
    }

    /**
     * Maps a to z, ignoring case, to fixed replacement strings, one per letter. Any other
     * character comes back unchanged as a one-character string.
     */
    public String replaceLetter(char letter) {
        //replace letters with emojis
        if (String.valueOf(letter).toLowerCase().equals("a")) {
            return "\uD83D\uDE03";
        } else if (String.valueOf(letter).toLowerCase().equals("b")) {
            return "\uD83D\uDE00";
        } else if (String.valueOf(letter).toLowerCase().equals("c")) {
            return "\uD83D\uDE04";
        } else if (String.valueOf(letter).toLowerCase().equals("d")) {
            return "\uD83E\uDD12";
        } else if (String.valueOf(letter).toLowerCase().equals("e")) {
            return "\uD83D\uDE06";
        } else if (String.valueOf(letter).toLowerCase().equals("f")) {
            return "\uD83D\uDE05";
        } else if (String.valueOf(letter).toLowerCase().equals("g")) {
            return "\uD83D\uDE07";
        } else if (String.valueOf(letter).toLowerCase().equals("h")) {
            return "\uD83D\uDE42";
        } else if (String.valueOf(letter).toLowerCase().equals("i")) {
            return "\uD83D\uDE34";
        } else if (String.valueOf(letter).toLowerCase().equals("j")) {
            return "\uD83D\uDE43";
        } else if (String.valueOf(letter).toLowerCase().equals("k")) {
            return "\uD83D\uDE09";
        } else if (String.valueOf(letter).toLowerCase().equals("l")) {
            return "\uD83D\uDE0C";
        } else if (String.valueOf(letter).toLowerCase().equals("m")) {
            return "\uD83D\uDE0D";
        } else if (String.valueOf(letter).toLowerCase().equals("n")) {
            return "\uD83D\uDE18";
        } else if (String.valueOf(letter).toLowerCase().equals("o")) {
            return "\uD83D\uDE17";
        } else if (String.valueOf(letter).toLowerCase().equals("p")) {
            return "\uD83D\uDE1A";
        } else if (String.valueOf(letter).toLowerCase().equals("q")) {
            return "\uD83D\uDE0B";
        } else if (String.valueOf(letter).toLowerCase().equals("r")) {
            return "\uD83D\uDE1C";
        } else if (String.valueOf(letter).toLowerCase().equals("s")) {
            return "\uD83D\uDE1D";
        } else if (String.valueOf(letter).toLowerCase().equals("t")) {
            return "\uD83D\uDE44";
        } else if (String.valueOf(letter).toLowerCase().equals("u")) {
            return "\uD83E\uDD13";
        } else if (String.valueOf(letter).toLowerCase().equals("v")) {
            return "\uD83D\uDE0E";
        } else if (String.valueOf(letter).toLowerCase().equals("w")) {
            return "\uD83E\uDD15";
        } else if (String.valueOf(letter).toLowerCase().equals("x")) {
            return "\uD83E\uDD20";
        } else if (String.valueOf(letter).toLowerCase().equals("y")) {
            return "\uD83D\uDE21";
        } else if (String.valueOf(letter).toLowerCase().equals("z")) {
            return "\uD83D\uDE28";
        }
        return String.valueOf(letter);
    }
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so tapping a word does nothing.
        return false;
    }
}
