/*
 * Edit helpers for a page control: applyLayout records the cursor position with the undo manager
 * and then clears the selection. canEdit returns true only when the feature check passes, the
 * settings flag is on, and the clipboard holds non-empty content.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

public final class PageActions
{
    private PageControl control;
    
    public PageActions(final PageControl control) {
        super();
        this.control = control;
    }
    
    public final void applyLayout() {
        Quickword.getUndoManager().record(PageControl.getCursor(this.control).getPosition());
        PageControl.getCursor(this.control).clearSelection();
    }
    
    public final boolean canEdit() {
        boolean b = false;
        if (this.control.isLocked()) {
            TextPropertyUtils.isEnabledByDefault();
        }
        if (TextPropertyUtils.isFeatureEnabled() && Quickword.getInstance().getSettings().enabled) {
            final ClipboardContent layoutModel = Quickword.getClipboard();
            // A null or empty clipboard leaves the result false.
            if (layoutModel != null && !layoutModel.isEmpty()) {
                b = true;
            }
        }
        return b;
    }
}
