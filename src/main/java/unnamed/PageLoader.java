/*
 * Runnable that finishes opening a document. It places and refreshes the cursor at the computed
 * position, records that position for undo, schedules a delayed update if the document is
 * modified, and then shows progress and refreshes the toolbar, views and layout before signalling
 * that the document is ready.
 */
package unnamed;

import android.os.Message;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

public final class PageLoader implements Runnable
{
    private PageControl control;
    
    public PageLoader(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void run() {
        try {
            final TextPosition2 computeCursor = this.control.computeCursor();
            PageControl.getCursor(this.control).setPosition(computeCursor);
            PageControl.getCursor(this.control).refresh();
            // Records the starting position with the undo manager.
            Quickword.getUndoManager().record(computeCursor);
            if (this.control.quickword.isModified()) {
                this.control.updateAfterDelay();
            }
            this.control.showProgress();
            this.control.quickword.updateToolbarState();
            this.control.refreshViews();
            this.control.updateLayout();
            this.control.quickword.onDocumentReady();
        }
        catch (OutOfMemoryError outOfMemoryError) {
            final Message message = new Message();
            message.what = 16;
            this.control.handler.sendMessage(message);
        }
    }
}
