/*
 * Stacks its children top to bottom with no spacing, drawing each one at originY plus the heights
 * of the children above it. Measuring comes from CachingContainer with the width passed through
 * unchanged, so the children are measured at the caller's width and their heights are summed.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

/** A container that stacks its children vertically. */
final public class VerticalStack extends CachingContainer {

    public VerticalStack(ArrayList childrenArray) {
        this.children = childrenArray;
    }

    @Override
    public final float draw(Canvas canvas, float originX, float originY,
    						Paint workPaint, RenderContext rc,
    						final TextPosition start, final TextPosition end) {
        float bottom = originY;
        for (int i = 0; i < this.children.size(); i++) {
            final LayoutNode child = (LayoutNode) children.get(i);
            final float childHeight = child.getHeight();

            // A child lying wholly above the clip is skipped but still advances bottom. The first
            // child that starts at or below the clip bottom ends the drawing.
            Rect clip = canvas.getClipBounds();

            // Case of before drawing screen
            if (bottom + childHeight < clip.top) {
                bottom += childHeight;
                continue;
            }
            
            // Case of after drawing screen
            if (bottom >= clip.bottom) {
                return 0f;
            }
            
            // Draws the whole child with null positions. The returned height is ignored, and
            // bottom advances by getHeight instead.
            child.drawRounded(canvas, originX, bottom, 
            			workPaint, rc);
            bottom += childHeight;
        }
        return 0f;
    }

    /** Uses the given width as is.
     * @see CachingContainer#adjustWidth(int)
     */
    @Override
    protected final int adjustWidth(final int cw) {
        return cw;
    }

}
