/*
 * Square word-search board, built as a vertical LinearLayout of rows of inflated letter cells,
 * with a straight-line selection drawn over it by dragging. The first MOVE of a drag anchors the
 * start cell, later moves set a direction and a length, and lifting the finger reports the covered
 * cell positions to OnWordHighlightedListener. The game then calls goal for a matched word, which
 * records it in GameStatus, notifies PointsListener and paints a lasting stroke into an off-screen
 * bitmap. onDraw copies that bitmap before drawing the live selection. Positions are row-major
 * offsets y * cols + x throughout.
 */
package taltetra.wordmapp.puzzle.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import taltetra.wordmapp.R;
import taltetra.wordmapp.puzzle.prefs.Constants;
import taltetra.wordmapp.puzzle.prefs.Settings;
import taltetra.wordmapp.utils.TextUtil;

public class WSLayout extends LinearLayout
{
    private final float density = this.getResources().getDisplayMetrics().density;
    /**
     * Minimum drag distance in touch mode, 50 dp rounded to whole pixels: at density 2 it is 100
     * px.
     */
    private final float delta = (int) (50 * density + 0.5);
    private int cols;
    private int rows;
    private Paint correctPaint;
    private Paint defaultPaint;
    private GameStatus gameStatus;
    /**
     * Row-major offset of the anchored start cell. It stays null until a move of the drag lands on
     * a cell.
     */
    private Integer pencilOffset;
    private Rect pencilOffsetRect;
    private Rect pencilEndRect;
    private int colWidth;
    /**
     * Number of cells beyond the start along direction. It is null when no direction is set or
     * when the length rounds to zero.
     */
    private Integer selectionCount;
    private Direction direction;
    private float pencilRadius;
    /**
     * Off-screen bitmap holding the strokes of all found words. When it is null, onDraw rebuilds
     * it from gameStatus.
     */
    private Bitmap memory;
    private OnWordHighlightedListener onWordHighlightedListener;
    private PointsListener pointsListener;
    private List<View> previousWord;

    public WSLayout(Context context)
    {
        super(context);
        cols = Constants.DEFAULT_GRID_SIZE;
        rows = Constants.DEFAULT_GRID_SIZE;
        init();
    }

    public WSLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Reads the grid size from preferences with a default of "10". A stored value that is not
        // numeric makes parseInt throw.
        cols = Integer.parseInt(Settings.getStringValue(context, context.getResources().getString(R.string.pref_key_grid_size), "10"));
        rows = cols;
        init();
    }

    /**
     * Rereads the size and builds the cells again for it.
     */
    public void setAgain(Context context)
    {
        cols = Integer.parseInt(Settings.getStringValue(context, context.getResources().getString(R.string.pref_key_grid_size), "10"));
        rows = cols;
        // Removing the old rows first stops init from appending a second grid. init also replaces
        // gameStatus and both paints.
        removeAllViews();
        init();

        postInvalidate();
    }

    private View findChildByPosition(int offset)
    {
        // Offset 23 with 10 columns gives row 2, column 3. Offsets must stay below cols * cols, or
        // getChildAt returns null.
        int y = (int) Math.floor(offset / (double) cols);
        int x = offset % cols;
        return ((LinearLayout) getChildAt(y)).getChildAt(x);
    }

    public int getNumColumns()
    {
        return cols;
    }

    public int getNumRows()
    {
        return rows;
    }

    private List<Integer> findCoordinatesUnderPencil(Direction direction, int pencilOffset, int count)
    {
        List<Integer> selection = new ArrayList<Integer>();
        int y = pencilOffset / cols;
        int x = pencilOffset % cols;
        // Adds the current cell and then steps. The loop stops as soon as a step leaves the grid,
        // so every position returned is valid and at most count + 1 come back. From offset 0 going
        // left with count 3, only [0] is returned.
        for (int i = 0; i <= count; i++)
        {
            selection.add(y * cols + x);
            if (direction.isUp())
                y--;
            else if (direction.isDown())
                y++;
            if (direction.isLeft())
                x--;
            else if (direction.isRight())
                x++;
            if (y < 0 || x < 0 || y >= rows || x >= cols)
                break;
        }
        return selection;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // Only state produced by onSaveInstanceState is unwrapped; any other state goes straight
        // to the parent.
        if (state instanceof GameStatus)
        {
            GameStatus gamePersistentState = (GameStatus) state;
            super.onRestoreInstanceState(gamePersistentState.getSuperState());
            this.gameStatus = gamePersistentState;
        } else
            super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        GameStatus gameStatus = new GameStatus(superState);
        // Assigns the same set object that the view uses rather than copying its contents.
        gameStatus.foundWords = this.gameStatus.foundWords;
        return gameStatus;
    }

    public void clear()
    {
        if (previousWord != null)
            previousWord.clear();
        // The fresh state drops all found words, and setting memory to null makes onDraw rebuild
        // an empty overlay.
        gameStatus = new GameStatus();
        pencilOffset = null;
        pencilOffsetRect = null;
        pencilEndRect = null;
        direction = null;
        memory = null;
        selectionCount = null;
    }

    private void updateSelection(float curX, float curY)
    {
        // First move of a drag: anchors the cell under the finger. A point that is in no cell
        // leaves pencilOffset null, so the next move tries again.
        if (pencilOffset == null)
        {
            int offset = findPositionByPoint(curX, curY);
            if (offset >= 0)
            {
                View offsetCell = findChildByPosition(offset);
                pencilOffsetRect = getLetterBounds(offsetCell);
                pencilOffset = offset;
            }
            postInvalidate();
        } else
        {
            // Measures the vector from the start cell's center, with y flipped so that upward
            // drags give positive angles from atan2.
            curX -= pencilOffsetRect.centerX();
            curY -= pencilOffsetRect.centerY();
            curY *= -1F;
            double newDelta = Math.hypot(curX, curY);
            // Small jitters near the start are ignored until the finger is at least delta away.
            if (isInTouchMode() && newDelta < delta)
                return;

            Direction oldDir = direction;
            Integer oldCount = selectionCount;

            direction = Direction.getDirection((float) Math.atan2(curY, curX));
            // The length is the distance divided by one cell step, using the diagonal step for
            // angled directions. With colWidth 100, a straight 250 px drag rounds to 3 extra cells
            // and a diagonal one to round(250 / 141.4) = 2.
            selectionCount = Math.round((float) newDelta / (direction.isAngle() ? (float) Math.hypot(colWidth, colWidth) : colWidth));
            if (selectionCount == 0)
                selectionCount = null;

            // Recomputes the end cell and redraws only when the direction or the count differs
            // from the previous move.
            if (oldDir != direction || oldCount != selectionCount)
            {
                List<View> currentWord = getSelectedLetters();
                if (currentWord == null)
                    return;
                previousWord = currentWord;

                // The bounds of the last selected cell mark where the live stroke ends.
                if (!currentWord.isEmpty()) {
                    View endOffsetCell = currentWord.get(currentWord.size() - 1);
                    pencilEndRect = getLetterBounds(endOffsetCell);
                }
                postInvalidate();
            }
        }
    }

    public void populateBoard(char[][] gen)
    {
        for (int y = 0; y < gen.length; y++)
            for (int x = 0; x < gen[y].length; x++)
            {
                // gen is indexed [row][column], and its size must not exceed the grid that init
                // built.
                View cell = findChildByPosition(x + y * cols);

                TextUtil.setBoldFont((TextView) cell.findViewById(R.id.letter));
                ((TextView) cell.findViewById(R.id.letter)).setText(gen[y][x] + "");
            }
    }

    public void setOnWordHighlightedListener(OnWordHighlightedListener onWordHighlightedListener)
    {
        this.onWordHighlightedListener = onWordHighlightedListener;
    }

    public void setPointsListener(PointsListener pointsListener) {
        this.pointsListener = pointsListener;
    }

    public void goal(Word word)
    {
        Log.d("PUZZLE_LOG", "goal: "+this.gameStatus.foundWords);
        // Points are added for a word not yet found, or for any word while none has been found.
        // contains works through Word.equals, which can match overlapping or reversed words.
        if ((!this.gameStatus.foundWords.contains(word))||this.gameStatus.foundWords.size()==0) {
            if(pointsListener != null) pointsListener.onAddPoints();
        }
        if (!this.gameStatus.foundWords.contains(word))
        {
            this.gameStatus.foundWords.add(word);
            if (memory == null)
                memory = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas memoryCanvas = new Canvas(memory);
            // Unless the fixed line colour mode is on, each found word gets a random colour at
            // alpha 160.
            if (!Settings.getBooleanValue(getContext(), getContext().getResources().getString(R.string.pref_key_line_color_mode), false))
            {
                Random rand = new Random();
                int r = rand.nextInt(256);
                int g = rand.nextInt(256);
                int b = rand.nextInt(256);
                correctPaint.setARGB(160, r, g, b);
            }
            // The colour is stored on the word, so a later rebuild of memory in onDraw paints it
            // the same.
            word.setColor(correctPaint.getColor());
            paintGenericSelection(word, memoryCanvas, correctPaint);
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (memory == null)
        {
            memory = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas memoryCanvas = new Canvas(memory);
            // Rebuilds the overlay from the found words and their saved colours, for example after
            // clear or a restore.
            for (Word word : gameStatus.foundWords)
                paintGenericSelection(word, memoryCanvas, correctPaint);
        }

        canvas.drawBitmap(memory, 0, 0, correctPaint);

        // The live stroke needs all three drag fields. clearSelection nulls them on release, so
        // the stroke disappears.
        if (direction != null && selectionCount != null && pencilOffset != null)
        {
            paintCurrentSelection(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // Layout previews always take the square's side from the height spec.
        if (isInEditMode())
        {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            colWidth = (int) ((float) getMeasuredWidth() / cols);

        } else {

            // The board is always square, taking its side from the height spec in landscape and
            // from the width spec otherwise.
            if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) // Landscape
            {
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            }
            else {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
            }
            // The cell width is truncated and drives stroke thickness and selection length: a
            // width of 1000 with 12 columns gives 83.
            colWidth = (int) ((float) getMeasuredWidth() / cols);
        }

        if (Settings.getBooleanValue(getContext(), getContext().getResources().getString(R.string.pref_key_rounded_line), true))
            pencilRadius = getMeasuredWidth() / 28f;
        else
            pencilRadius = 0;
    }

    private void paintCurrentSelection(Canvas canvas)
    {
        // The stroke's half-thickness is colWidth / 3.2, which is 31.25 px for colWidth 100. The
        // rectangle also starts that far behind the start center.
        float borderMargin = colWidth / 3.2f;
        RectF reusable = new RectF(-borderMargin, -borderMargin, borderMargin, borderMargin);
        // The length is the straight distance between the start and end cell centers. The canvas
        // is then moved to the start center and rotated to the direction's angle, so the rectangle
        // only has to extend to the right.
        double pencilLength = Math.hypot(pencilEndRect.centerX() - pencilOffsetRect.centerX(), (pencilEndRect.centerY() - pencilOffsetRect.centerY()) * -1);
        reusable.right += pencilLength;
        canvas.save();
        canvas.translate(pencilOffsetRect.centerX(), pencilOffsetRect.centerY());
        canvas.rotate(direction.getAngleDegree());
        canvas.drawRoundRect(reusable, pencilRadius, pencilRadius, defaultPaint);
        canvas.restore();
    }

    private void paintGenericSelection(Word word, Canvas canvas, Paint paint)
    {
        float diagonal = (float) Math.hypot(colWidth, colWidth);
        float borderMargin = colWidth / 3.2f;
        // A found word spans one step fewer than its letters: 5 letters straight with colWidth 100
        // gives 400 px.
        float pencilLength = word.getText().length() - 1;
        pencilLength *= word.getDirection().isAngle() ? diagonal : colWidth;
        RectF reusable = new RectF(-borderMargin, -borderMargin, borderMargin, borderMargin);
        reusable.right += pencilLength;
        View startLetterCell = findChildByPosition(word.getY() * cols + word.getX());
        Rect startOffsetCellRect = getLetterBounds(startLetterCell);
        int clr = word.getColor();
        // A stored colour of 0 leaves the paint's current colour in place. Any other colour
        // overwrites the shared paint itself, at alpha 160.
        if(clr != 0) {
            int r = Color.red(clr);
            int g = Color.green(clr);
            int b = Color.blue(clr);
            paint.setARGB(160, r, g, b);
        }

        canvas.save();
        canvas.translate(startOffsetCellRect.centerX(), startOffsetCellRect.centerY());
        canvas.rotate(word.getDirection().getAngleDegree());
        canvas.drawRoundRect(reusable, pencilRadius, pencilRadius, paint);
        canvas.restore();
    }

    private List<View> getSelectedLetters()
    {
        // Returns null when no selection is active, which updateSelection treats as nothing to
        // redraw.
        if (pencilOffset == null || selectionCount == null || direction == null) return null;
        List<View> selection = new ArrayList<>();
        List<Integer> coordinates = findCoordinatesUnderPencil(direction, pencilOffset, selectionCount);
        for (Integer position : coordinates)
        {
            selection.add(findChildByPosition(position));
        }
        return selection;
    }

    private Rect getLetterBounds(View letterCell)
    {
        Rect offsetCellRect = new Rect();
        letterCell.getDrawingRect(offsetCellRect);
        // The cell's left edge is relative to its row and the row's top is relative to this
        // layout, so together they give coordinates in this view's space.
        offsetCellRect.offset(letterCell.getLeft(), ((ViewGroup) letterCell.getParent()).getTop());
        return offsetCellRect;
    }

    private void clearSelection()
    {
        if (direction != null && selectionCount != null)
        {
            // Reports the covered positions only when a line exists. onWordHighlightedListener
            // must be set by then, or this throws a NullPointerException.
            onWordHighlightedListener.wordHighlighted(findCoordinatesUnderPencil(direction, pencilOffset, selectionCount));
        }

        // The start and end rectangles are kept; they are set again on the next drag.
        pencilOffset = null;
        selectionCount = null;
        direction = null;
        postInvalidate();
    }

    private void init()
    {
        // LinearLayout skips onDraw by default; this call turns drawing back on so the overlay
        // appears.
        setWillNotDraw(false);

        setOrientation(VERTICAL);
        LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Weight 1 on every row and every cell splits the measured square evenly.
        rowLayoutParams.weight = 1;
        // Both loops use cols, which relies on rows always being equal to cols.
        for (int y = 0; y < cols; y++)
        {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int x = 0; x < cols; x++)
            {
                View gridCell = LayoutInflater.from(getContext()).inflate(R.layout.wordsearch_grid_cell, null);
                gridCell.setFocusable(true);
                row.addView(gridCell, rowLayoutParams);
            }
            addView(row, rowLayoutParams);
        }

        OnTouchListener touchListener = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    // A touch down does nothing; the start cell is picked on the first move.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        clearSelection();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateSelection(event.getX(), event.getY());
                        break;
                }
                // Consuming every event keeps the move and up events coming to this listener.
                return true;
            }
        };

        setOnTouchListener(touchListener);
        gameStatus = new GameStatus();

        // defaultPaint draws the live stroke opaque and correctPaint draws found strokes at alpha
        // 160, both in the stored line colour.
        int lineColor = Settings.getIntValue(getContext(), getContext().getResources().getString(R.string.pref_key_line_color), 0x99cc);

        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setARGB(255, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
        correctPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        correctPaint.setARGB(160, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
    }

    private boolean containsPoint(float x, float y, View child)
    {
        Rect r = new Rect();
        child.getDrawingRect(r);
        r.offset(child.getLeft(), ((View) child.getParent()).getTop());
        return r.contains((int) x, (int) y);
    }

    private int findPositionByPoint(float x, float y)
    {
        // Scans every cell in turn and returns -1 when the point lies outside all of them.
        for (int i = 0; i < cols * cols; i++)
            if (containsPoint(x, y, findChildByPosition(i)))
                return i;
        return -1;
    }

    public interface OnWordHighlightedListener
    {
        public void wordHighlighted(List<Integer> selection);
    }
}
