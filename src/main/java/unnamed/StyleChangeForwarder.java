/*
 * Passes a format change with both styles to the selection while a selection is active, and
 * otherwise to the cursor.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

public final class StyleChangeForwarder implements TextInputListener2
{
    private PageControl control;
    
    public StyleChangeForwarder(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void onFormatChanged(final CharStyle charStyle, final CharStyle charStyle2) {
        // Selection state is checked on each call, so the target can change between calls.
        if (this.control.selection.isActive()) {
            this.control.selection.onFormatChanged(charStyle, charStyle2);
        }
        else {
            PageControl.getCursor(this.control).applyStyleChange(charStyle, charStyle2);
        }
    }
}
