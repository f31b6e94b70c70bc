package unnamed;

import android.graphics.Canvas;

/** What a text layout draws in place of a run's chars, such as a picture. */
public abstract class ReplacementSpan {

    /** Draws at left with the line's top and the layout's scale; returns the width taken. */
    public abstract float draw(Canvas canvas, float left, float top, float scale);

    /** The height above the baseline, in pixels. */
    public abstract float getAscent();

    /** The width, in pixels. */
    public abstract float getWidth();
}
