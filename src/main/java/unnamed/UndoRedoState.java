/*
 * A thin wrapper over the held Quickword screen: the document comes from its page control, and
 * refresh goes through its toolbar update. Whether undo or redo is possible is asked of the undo
 * manager, which Quickword hands out statically.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/**
 * The undo history as the undo and redo buttons (QWUndoRedoControls) see it: the screen's page
 * view, whose edit under way becomes a step before one is taken back or again, and whether a step
 * can be taken each way.
 */
public final class UndoRedoState {

    private final Quickword quickword;

    public UndoRedoState(Quickword quickword) {
        this.quickword = quickword;
    }

    public final PageControl getDocument() {
        return quickword.getPageControl();
    }

    /** The toolbar's items show the history's state again. */
    public final void refresh() {
        quickword.updateToolbarState();
    }

    public final boolean canUndo() {
        // This is a static call, so the answer does not depend on which screen this object holds.
        return Quickword.getUndoManager().canUndo();
    }

    public final boolean canRedo() {
        return Quickword.getUndoManager().canRedo();
    }
}
