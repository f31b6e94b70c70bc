package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * this is an abstract class that represents some sort of graphical
 * element from a file which we want to render to the screen or other output.
 **/
public abstract class LayoutNode {
    /** This is the cached "logical height" from a measure. */
    protected float cachedHeight = -1f;

    public boolean visible;
    /** The width used by the last call to measure(). It is used
     * for deciding when to update a cached layout. */
    protected int cachedIndex;

    /**
     * lastWidth is never read here.
     */
    private int lastWidth = -1;

    public int startOffset = -1;
    
    public int order;

    /** Selection start set from a text index. */
    int selectionStart = -1;

    protected LayoutNode() {
    }

    /** Returns the cached logical height. */
    public float getHeight() {
        return cachedHeight;
    }
    
    /** Lays out the node for the given width and zoom and returns its logical height. */
    public abstract float measure(int cw, boolean force, float zoom);

    /**
     * Draws the node to the screen or other output. Any elements (characters, pictures) completely
     * outside of the drawing region should not be drawn.
     * @param originX
     * @param originY
     * @param workPaint
     * @param rc
     * @param start may be null
     * @param end may be null
     * @return actual height traversed
     */
    public float draw(Canvas canvas, float originX, float originY,
    				   Paint workPaint, RenderContext rc, 
    				   TextPosition start, TextPosition end) {
        return 0f;
    }

    public abstract int getLineCount();

    /**
     * Collects the images of the node between the start and end positions.
     *
     * @param collector receives the images
     * @param start may be null
     * @param end may be null
     * @return the height of the covered range
     */
    public float collectImages(final ImageCollector collector,
                               final TextPosition start, final TextPosition end) {
        return 0f;
    }

    /**
     * Attempts to measure how far the node expands between the start
     * offset and end offset.
     *
     * @param start may be null
     * @param end may be null
     */

    public float measureWidth(final TextPosition start, final TextPosition end) {
        return 0f;
    }

    
    public final int drawRounded(Canvas canvas,
    							float originX, float originY,
    							Paint workPaint, RenderContext rc) {
        // Draws the full range and rounds the traversed height to whole pixels.
        return Math.round(draw(canvas, 
        		               originX, originY,
        					   workPaint, rc,null,null));
    }

    public void reset() {
        // Only the width key is cleared; cachedHeight stays, so getHeight returns the old value
        // until the next measure.
        this.cachedIndex = -1;
    }
}
