/*
 * A placed word: its text, start row and column, a Direction and the colour its found stroke was
 * drawn with. It is parcelled in the fixed order text, y, x, direction name, colour. Equality is
 * loose: reversed text counts as equal, and so does any overlap of texts unless the substring
 * preference is on. hashCode is therefore a constant, and hash sets compare words through equals.
 * Ordering uses a collator for the locale named by the language preference.
 */
package taltetra.wordmapp.puzzle.game;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Locale;

import taltetra.wordmapp.R;
import taltetra.wordmapp.application.MyApp;
import taltetra.wordmapp.puzzle.prefs.Constants;
import taltetra.wordmapp.puzzle.prefs.Settings;

public class Word implements Parcelable, Comparable<Word>
{
    public static final Creator<Word> CREATOR = new Creator<Word>()
    {
        public Word createFromParcel(Parcel in)
        {
            return new Word(in);
        }

        public Word[] newArray(int size)
        {
            return new Word[size];
        }
    };
    private String text;
    private int y;
    private int x;
    private Direction direction;
    private int color;
    /**
     * Set only by the first constructor; a Word read from a parcel has a null context.
     */
    private Context context;

    public Word(String text, int y, int x, Direction direction, Context context)
    {
        this.text = text;
        this.y = y;
        this.x = x;
        this.direction = direction;
        this.context = context;
    }

    public Word(Parcel in)
    {
        text = in.readString();
        y = in.readInt();
        x = in.readInt();
        // Reads fields in the order writeToParcel writes them. The direction is restored by enum
        // name, so a name that no longer exists makes valueOf throw.
        direction = Direction.valueOf(in.readString());
        color = in.readInt();
    }

    @Override
    public int compareTo(Word another) {
        Locale currentLocale;
        try {
            // Any exception while reading the language setting or building the locale falls back
            // to English.
            String language = Settings.getStringValue(MyApp.mContext, MyApp.mResources.getString(R.string.pref_key_language), Constants.DEFAULT_LANGUAGE);
            currentLocale = new Locale(language);
        }
        catch (Exception ex) {
            currentLocale = Locale.ENGLISH;
        }

        Collator collator = Collator.getInstance(currentLocale);

        // Both texts are lowercased in the chosen locale before collation, so differences in case
        // do not affect the order.
        String thisLowerCase = this.text.toLowerCase(currentLocale);

        String anotherLowerCase = another.getText().toLowerCase(currentLocale);

        return collator.compare(thisLowerCase, anotherLowerCase);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(text);
        out.writeInt(y);
        out.writeInt(x);
        out.writeString(direction.name());
        out.writeInt(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText()
    {
        return text;
    }

    public int getY()
    {
        return y;
    }

    public int getX()
    {
        return x;
    }

    public Direction getDirection()
    {
        return direction;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        Word word = (Word) o;
        // Text equal to the other word's reverse matches at any position: "CAT" equals "TAC".
        String reverse = new StringBuilder(word.text).reverse().toString();
        if (text.equals(reverse))
            return true;
        // When substrings are not allowed, containment in either direction, plain or reversed,
        // makes two words equal wherever they sit. "CAT" equals "SCATTER", and so does "TAC",
        // because its reverse "CAT" appears in "SCATTER".
        if (!Settings.getBooleanValue(MyApp.mContext, MyApp.mResources.getString(R.string.pref_allow_substring), false))
        {
            if (text.indexOf(word.text) > -1)
                return true;
            if (word.text.indexOf(text) > -1)
                return true;
            if (text.indexOf(reverse) > -1)
                return true;
            reverse = new StringBuilder(text).reverse().toString();
            if (word.text.indexOf(reverse) > -1)
                return true;
        }
        // Otherwise, two words are equal only with the same start, direction and text.
        if (x != word.x) return false;
        if (direction != word.direction) return false;
        if (y != word.y) return false;
        if (text == null)
        {
            if (word.text != null)
                return false;
        } else if (!text.equals(word.text))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Words with different text can be equal, so a constant hash is what keeps hashCode
        // consistent with equals. Hash-based sets then check each element with equals.
        return 0;
    }
}
