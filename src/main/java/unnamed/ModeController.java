/*
 * Holds the on/off flag of a special editing mode on the word screen. The screen reads the flag
 * directly, and reset and toggle change it. While the mode is on, draw outlines the layout block
 * at the cursor's start as the page is painted, using the page control's text width and the
 * block's height.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/**
 * Whether the word screen is in a mode of its own (an object being worked on) in which the menu's
 * commands stay off; the screen reads {@link #active}.
 */
public final class ModeController {

    /**
     * Public and written only by reset and toggle here; the screen checks it before running menu
     * commands.
     */
    public boolean active;
    private final Quickword quickword;
    private final PageControl pageControl;

    public ModeController(Quickword quickword, PageControl pageControl) {
        this.quickword = quickword;
        this.pageControl = pageControl;
    }

    /** Frames the block at index, drawn at (x, y), while the mode works on it (the cursor's block). */
    public final void draw(LayoutNode node, int index, android.graphics.Canvas canvas, float x, float y,
            android.graphics.Paint paint, TextPosition start, TextPosition end) {
        // Only the block whose index equals the cursor's start index, getStartIndex(0), gets the
        // frame; every other block is left alone.
        if (index == PageControl.getCursor(pageControl).getCursor().getStartIndex(0)) {
            // The caller's style is saved and restored afterwards, so the shared paint keeps
            // filling whatever is drawn after this outline.
            android.graphics.Paint.Style style = paint.getStyle();
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            // The frame spans the page's text width and the node's height, starting at the given
            // origin.
            canvas.drawRect(x, y, x + pageControl.getTextWidth(), y + node.getHeight(), paint);
            paint.setStyle(style);
        }
    }

    /** The mode ends: the menu's commands act again. */
    public final void reset() {
        active = false;
    }

    /** The mode starts, or ends when on. */
    public final void toggle() {
        active = !active;
    }
}
