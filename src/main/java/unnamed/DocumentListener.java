package unnamed;

import com.qo.android.quickword.Quickword;

/**
 * Refreshes the toolbar when a selection handle drag starts or ends, and closes the spell-check bar
 * first at drag start while spell check is on.
 */
public final class DocumentListener implements SelectionHandleListener {
    private Quickword quickword;

    public DocumentListener(Quickword quickword) {
        this.quickword = quickword;
    }

    @Override
    public final void onDragStart() {
        if (quickword.spellCheckController.isEnabled()) {
            quickword.showSaveError();
        }
        quickword.updateToolbarState();
    }

    @Override
    public final void onDragEnd() {
        quickword.updateToolbarState();
    }
}
