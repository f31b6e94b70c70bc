/*
 * Keeps a scroll position as the first visible block plus a pixel offset into it, and moves that
 * position by a drag distance. scroll walks back over earlier blocks while the offset is positive,
 * and forward over blocks that have left the view entirely, reading each block's height from the
 * page control. It writes the result into the shared ScrollPosition and asks for a redraw only
 * when the position changed.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

/**
 * Scrolls the reading view: a drag moves the first block in sight and its offset, block by
 * block, from the top of the document down to its last block.
 */
public final class ReflowTouchController {

    private final PageControl pageControl;
    private final ReflowPageDelegate delegate;
    private final ScrollPosition position;

    public ReflowTouchController(final PageControl pageControl, final ReflowPageDelegate delegate, final ScrollPosition position) {
        this.pageControl = pageControl;
        this.delegate = delegate;
        this.position = position;
    }

    public final ScrollPosition getScrollPosition() {
        return position;
    }

    /** Moves the text up by distance (down where negative); false when it could not move. */
    public final boolean scroll(final float distance) {
        final int count = delegate.getNodeCount();
        if (count == 0) {
            return false;
        }
        int first = position.firstBlock;
        // The offset is zero or negative while the first block's top is above the view;
        // subtracting a positive distance moves the text up.
        float offset = position.offset - distance;
        // Example: offset 30 at block 5, with block 4 being 60 high, gives block 4 with offset
        // -30, so 30 pixels of block 4 are cut off above.
        while (offset > 0 && first > 0) {
            first--;
            offset -= pageControl.getBlockHeight(first);
        }
        // At block 0 a positive offset would leave a gap above the document, so it is clamped to
        // zero.
        if (first == 0 && offset > 0) {
            offset = 0;
        }
        // Skips blocks whose bottom is above the view: offset -120 with a block 100 high moves to
        // the next block with offset -20.
        while (first < count - 1 && offset + pageControl.getBlockHeight(first) < 0) {
            offset += pageControl.getBlockHeight(first);
            first++;
        }
        // the last block stays in sight
        if (first == count - 1) {
            // With a last block 80 high, an offset of -95 becomes -80.
            offset = Math.max(offset, -pageControl.getBlockHeight(first));
        }
        // Compared before the fields are overwritten, so both the return value and the redraw
        // reflect a real change.
        final boolean moved = first != position.firstBlock || offset != position.offset;
        position.firstBlock = first;
        position.offset = offset;
        if (moved) {
            pageControl.postInvalidate();
        }
        return moved;
    }
}
