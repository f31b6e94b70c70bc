package unnamed;

import com.qo.android.quickword.Quickword;

/**
 * Refreshes the toolbar when a selection handle drag starts or ends, and shows spelling errors
 * first at drag start.
 */
public final class DocumentListener implements SelectionHandleListener {
    private Quickword quickword;

    public DocumentListener(Quickword quickword) {
        this.quickword = quickword;
    }

    @Override
    public final void onDragStart() {
        if (quickword.spellCheckController.hasErrors()) {
            quickword.showSpellingErrors();
        }
        quickword.updateToolbarState();
    }

    @Override
    public final void onDragEnd() {
        quickword.updateToolbarState();
    }
}
