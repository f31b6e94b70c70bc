/*
 * Background task that rebuilds the page layout for the mode in control.plLayout: a
 * PageLayoutDelegate when it is set, a ReflowPageDelegate when it is not. In both cases the
 * selection view's position is carried into the new layout. The rebuild runs while holding the
 * document writer's monitor. Afterwards it notifies the control, sends message 39, refreshes
 * display and zoom in page mode, clears the pending and busy flags, and posts a
 * LayoutSwitchFinisher.
 */
package unnamed;

import com.qo.logger.Logger;
import android.os.Message;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

public final class LayoutSwitcher extends BackgroundTask
{
    /**
     * Package-visible so that LayoutSwitchFinisher can reach the control.
     */
    final PageControl control;
    
    public LayoutSwitcher(final PageControl control, final String s) {
        super(s);
        this.control = control;
    }
    
    @Override
    public final void runInBackground() {
        // Other code synchronizing on the same document writer waits until the new layout is in
        // place.
        synchronized (this.control.quickword.getDocumentWriter()) {
            if (this.control.plLayout) {
                PageControl.getCursor(this.control).flush();
                // The position is read before the selection view is flushed, and the new layout is
                // started at it.
                final TextPosition2 position = PageControl.getSelectionView(this.control).getPosition();
                PageControl.getSelectionView(this.control).flush();
                final PageLayoutDelegate layout = new PageLayoutDelegate(this.control.quickword, this.control);
                layout.setSelectionMode(true);
                layout.setPosition(position);
                // At zoom exactly 500 the control scrolls to half the view width; at any other
                // zoom the zoom is handed to the new layout.
                if (PageControl.getZoom(this.control) == 500.0f) {
                    this.control.scrollTo(this.control.getViewWidth() / 2);
                }
                else {
                    layout.setZoom(PageControl.getZoom(this.control));
                }
                // The layout is installed and the document is told the mode before the cursor
                // refresh, the cache clearing and execute.
                PageControl.setLayout(this.control, layout);
                this.control.document.setLayout(this.control.plLayout);
                PageControl.refreshCursor(this.control);
                Quickword.getInstance();
                Quickword.clearCaches();
                layout.execute();
            }
            else {
                final TextPosition2 position2 = PageControl.getSelectionView(this.control).getPosition();
                final ReflowPageDelegate layout2 = new ReflowPageDelegate(this.control.quickword, this.control);
                layout2.rebuildCache();
                layout2.setPosition(position2);
                PageControl.setLayout(this.control, layout2);
                // The document is restored to the control's layout position once the reflow layout
                // is installed.
                this.control.document.restorePosition(PageControl.getLayoutPosition(this.control));
            }
        }
        // Runs after the monitor is released.
        PageControl.onLayoutComplete(this.control);
        final Message message = new Message();
        message.what = 39;
        this.control.handler.sendMessage(message);
        if (this.control.plLayout) {
            Quickword.getInstance().refreshDisplay();
            this.control.quickword.getZoomController().refresh();
        }
        // Both flags are cleared before the finisher is posted, so they are already false when it
        // runs.
        this.control.layoutPending = false;
        Logger.getLogger().log(new StringBuilder("TESTPOINT layout has been changed to ").append(this.control.plLayout ? "PL" : "RF").toString());
        this.control.busy = false;
        this.control.post(new LayoutSwitchFinisher(this));
        this.control.postInvalidate();
    }
}
