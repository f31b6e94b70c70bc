/*
 * Recomputes how much of the in-place text editor is obscured. The new offset is pushed to the
 * editor only when it differs from the pending one, which avoids redundant updates.
 */
package unnamed;

import com.qo.android.am.pdflib.app.AnnotSelector$TextBoxDecorator$InplaceTextEditor$2;

public final class InplaceEditorSyncRunnable implements Runnable {

    private AnnotSelector$TextBoxDecorator$InplaceTextEditor$2 editor;

    public InplaceEditorSyncRunnable(AnnotSelector$TextBoxDecorator$InplaceTextEditor$2 edit) {
        this.editor = edit;
    }

    @Override
    public final void run() {
        final int newOffset = InplaceTextEditor.obscuredHeight(this.editor.textEditor);
        if (this.editor.textEditor.pendingOffset != newOffset) {
            this.editor.textEditor.updateOffset(newOffset);
        }
    }
}
