/*
 * Saved view state for the board that carries the set of found words across a save and restore. It
 * writes the words as a Parcelable array after the parent state, and CREATOR reads them back in
 * that same order.
 */
package taltetra.wordmapp.puzzle.game;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

class GameStatus extends View.BaseSavedState
{
    public static final Creator<GameStatus> CREATOR = new Creator<GameStatus>()
    {
        public GameStatus createFromParcel(Parcel in)
        {
            return new GameStatus(in);
        }

        public GameStatus[] newArray(int size)
        {
            return new GameStatus[size];
        }
    };

    public Set<Word> foundWords;

    GameStatus()
    {
        // Builds on a freshly obtained parcel, so a new game starts with an empty set.
        super(Parcel.obtain());
        foundWords = new HashSet<>();
    }

    private GameStatus(Parcel in)
    {
        super(in);
        foundWords = new HashSet<>();
        // The array is read after super(in) because writeToParcel writes it after the parent
        // state.
        Object[] parcelableArray = in.readParcelableArray(Word.class.getClassLoader());
        for (Object parcel : parcelableArray)
        {
            foundWords.add((Word) parcel);
        }
    }

    /**
     * Leaves foundWords null. The caller must assign it before writeToParcel runs, as
     * onSaveInstanceState does.
     */
    GameStatus(Parcelable superState)
    {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeParcelableArray(foundWords.toArray(new Word[0]), flags);
    }
}
