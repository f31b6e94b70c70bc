/*
 * Routes a format flag to the zoom controller while it is active, and otherwise to the target
 * PageControl.resolveTarget returns for the control. The two methods differ only in the second
 * argument passed to setFormat: false for applyFormat, true for applyFormatAlt.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

public final class FormatState {

    private PageControl control;

    public FormatState(PageControl control) {
        this.control = control;
    }

    public final void applyFormat(boolean value) {
        if (control.zoomController.isActive()) {
            control.zoomController.setFormat(value, false);
        } else {
            PageControl.resolveTarget(control).setFormat(value, false);
        }
    }

    public final void applyFormatAlt(boolean value) {
        if (control.zoomController.isActive()) {
            control.zoomController.setFormat(value, true);
        } else {
            PageControl.resolveTarget(control).setFormat(value, true);
        }
    }

}
