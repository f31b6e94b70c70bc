/*
 * Draws a wrapped drawable shifted by a fixed offset, and skips drawing entirely while the public
 * enabled flag is false.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A drawable drawn at an offset, while enabled (DashedBorderDrawable's base). */
public class SizedDrawable {
    protected final Drawable drawable;
    protected final int offsetX;
    protected final int offsetY;
    public boolean enabled = true;

    public SizedDrawable(Drawable drawable, int offsetX, int offsetY) {
        this.drawable = drawable;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Draws the drawable moved by the offset. */
    public void render(Canvas canvas) {
        if (!enabled) return;
        // save and restore undo the translate, so later drawing on the same canvas is not shifted
        // as well.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
