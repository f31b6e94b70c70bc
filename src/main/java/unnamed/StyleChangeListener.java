/*
 * Handles a format change like StyleChangeForwarder: both styles go to the active selection, or to
 * the cursor when no selection is active.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

public final class StyleChangeListener implements TextInputListener2
{
    private PageControl control;
    
    public StyleChangeListener(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void onFormatChanged(final CharStyle charStyle, final CharStyle charStyle2) {
        // Selection state is checked on each call.
        if (this.control.selection.isActive()) {
            this.control.selection.onFormatChanged(charStyle, charStyle2);
        }
        else {
            PageControl.getCursor(this.control).applyStyleChange(charStyle, charStyle2);
        }
    }
}
