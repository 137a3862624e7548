/*
 * Draws a round button by removing the standard background and painting a filled circle behind the
 * text. Pressing changes the drawable state, which asks for a redraw, so the circle turns the
 * darker colour while the finger is down.
 */
package taltetra.wordmapp.puzzle.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round button: paints a filled circle behind its text instead of the usual background, darker
 * while pressed.
 */
public class CircleButton extends Button {
    private static final int COLOR = 0xFF2196F3;
    private static final int PRESSED_COLOR = 0xFF0D47A1;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the default button background would still draw, and the circle would sit on
        // top of it.
        setBackground(null);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // onDraw reads isPressed, so the view must be redrawn here; without it the circle would
        // keep its old colour until some other redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circlePaint.setColor(isPressed() ? PRESSED_COLOR : COLOR);
        // The radius is half the shorter side, so in a 200 x 100 view the circle has radius 50 and
        // touches the top and bottom edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        // The Button draws after the circle, so its text is drawn over the circle.
        super.onDraw(canvas);
    }
}
