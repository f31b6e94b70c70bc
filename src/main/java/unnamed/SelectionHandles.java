/*
 * Creates the four handles once, and SelectionTool tells them apart by identity (==), comparing
 * its active handle against these fields.
 */
package unnamed;

/**
 * The four edge handles of a selection tool (top, bottom, left, right). It listens to the sheet
 * model: reset() forgets where the handles stood, as after a zoom or a change of the sheet.
 */
public final class SelectionHandles implements CellSelectionListener {
    public final TopEdgeHandle top = new TopEdgeHandle();
    public final BottomEdgeHandle bottom = new BottomEdgeHandle();
    public final LeftEdgeHandle left = new LeftEdgeHandle();
    public final RightEdgeHandle right = new RightEdgeHandle();

    /**
     * Resets all four, so no handle keeps a position from before.
     */
    public final void reset() {
        top.reset();
        bottom.reset();
        left.reset();
        right.reset();
    }

    // another selection: the handles are laid out anew at the next drag.
    public final void onSelectionChanged(CellRange selection) {
        reset();
    }

    /**
     * A mode change leaves the handles as they are.
     */
    public final void onSelectionModeChanged(int mode) {
    }
}
