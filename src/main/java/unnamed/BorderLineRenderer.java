/*
 * drawLine fills a rectangle instead of stroking, so the thickness is exact in pixels, and only y1
 * (horizontal) or x1 (vertical) places the line across its axis. createColoredBitmap tints a
 * drawable into a new bitmap and then clears the filter again. The two pattern methods repeat a
 * tile along a rectangle's centre line, shrinking the last tile so it ends at the rectangle's
 * edge.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws border lines for the border choosers: a line of a given width (its style) and colour,
 * and the tiled pattern that stands for a line whose style is not known (mixed selection).
 */
public final class BorderLineRenderer {
    /** The line's thickness grows downwards from a horizontal line (2) or rightwards (0). */
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 0;

    private BorderLineRenderer() {
    }

    /**
     * Draws a line from (x1, y1) to (x2, y2), style pixels thick, its thickness laid on the side
     * that the orientation names.
     */
    public static void drawLine(Canvas canvas, int style, int x1, int y1, int x2, int y2, int orientation, int color) {
        // This covers both 0 (no line) and -1 (mixed selection): neither draws anything.
        if (style <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The thickness spreads around the given coordinate. Example: style 3 at y1 = 10 fills
        // rows 9 to 11; style 4 fills rows 8 to 11.
        int half = style / 2;
        if (orientation == HORIZONTAL) {
            canvas.drawRect(Math.min(x1, x2), y1 - half, Math.max(x1, x2), y1 - half + style, paint);
        } else {
            canvas.drawRect(x1 - half, Math.min(y1, y2), x1 - half + style, Math.max(y1, y2), paint);
        }
    }

    /** A width x height bitmap of the drawable, tinted with the colour. */
    public static Bitmap createColoredBitmap(int color, int width, int height, Drawable drawable) {
        // Bitmap.createBitmap rejects a zero or negative size, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // SRC_IN keeps the drawable's alpha and replaces its colours with the given colour.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        drawable.draw(canvas);
        // The filter is cleared so the drawable is not left tinted for its other users.
        drawable.setColorFilter(null);
        return bitmap;
    }

    /** Tiles the drawable along the rectangle, left to right, at the rectangle's vertical centre. */
    public static void drawHorizontalPattern(Drawable tile, Rect area, Canvas canvas) {
        // A drawable with no intrinsic size reports -1; clamping to 1 keeps the loop's step
        // positive.
        int w = Math.max(1, tile.getIntrinsicWidth());
        int h = Math.max(1, tile.getIntrinsicHeight());
        int top = area.centerY() - h / 2;
        for (int x = area.left; x < area.right; x += w) {
            // Example: for an area from 0 to 25 with a 10-wide tile, tiles go at 0 and 10, and the
            // last one has bounds 20 to 25.
            tile.setBounds(x, top, Math.min(x + w, area.right), top + h);
            tile.draw(canvas);
        }
    }

    /** Tiles the drawable along the rectangle, top to bottom, at the rectangle's horizontal centre. */
    public static void drawVerticalPattern(Drawable tile, Rect area, Canvas canvas) {
        int w = Math.max(1, tile.getIntrinsicWidth());
        int h = Math.max(1, tile.getIntrinsicHeight());
        int left = area.centerX() - w / 2;
        for (int y = area.top; y < area.bottom; y += h) {
            // The last tile's bounds are cut at area.bottom, just as in the horizontal pattern.
            tile.setBounds(left, y, left + w, Math.min(y + h, area.bottom));
            tile.draw(canvas);
        }
    }
}
