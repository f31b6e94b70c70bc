/*
 * Draws a toolbox popup's background as an anti-aliased rounded rectangle of a fixed width and
 * height in one colour. The rectangle is centred vertically inside the drawable's bounds, so the
 * space above and below is left for the popup's arrows. Alpha and colour filter changes are passed
 * on to the single paint, so they take effect at the next draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a toolbox popup: a rounded rectangle in the popup's color, as wide as the popup
 * and as high as its scroller, so the arrow drawn in the same color joins it.
 */
public final class PopupBackground extends Drawable {

    /**
     * Corner radius in pixels, used for both x and y.
     */
    private static final float RADIUS = 6f;

    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ToolboxPopup toolbox;

    public PopupBackground(ToolboxPopup toolbox, int width, int height, int color) {
        this.toolbox = toolbox;
        this.width = width;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // Centred vertically between the arrows, which take the space above and below the scroller.
        float top = (getBounds().height() - height) / 2f;
        canvas.drawRoundRect(new RectF(0, top, width, top + height), RADIUS, RADIUS, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Rounded corners and the space left above and below stay unpainted, so the drawable
        // cannot report itself as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
