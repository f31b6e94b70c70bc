/*
 * Draws a solid triangle that fills the drawable's w by h area in one color: the apex points up
 * when apexUp is set and down otherwise. ToolboxPopup makes one for the arrow next to the anchor
 * and sets it as that view's background. Alpha and color filters are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class ArrowDrawable extends Drawable {

    private int w, h, color;

    private Paint paint;

    private Path path;

    private boolean apexUp;

    private ToolboxPopup toolbox;

    public ArrowDrawable(ToolboxPopup Toolbox, boolean apexUp, int w, int h, int color) {
        super();
        // capture referrence for ToolboxPopup instance
        toolbox = Toolbox;

        // Store information to draw later
        this.apexUp = apexUp;
        this.w = w;
        this.h = h;
        this.color = color;

        // Prepare stuff for drawing
        path = new Path();
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        if (apexUp) {
            // w / 2 is integer division, so for w = 9 the apex sits at x = 4.
            path.moveTo(w / 2, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w / 2, h);
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Ignore
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Ignore
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
