/*
 * Click listener that resets the page control's mode controller and then updates its toolbar
 * controller.
 */
package unnamed;

import android.view.View;

import com.qo.android.quickword.PageControl;

public final class ToolbarClickListener implements View.OnClickListener
{
    private PageControl control;
    
    public ToolbarClickListener(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void onClick(final View view) {
        // Any click does the same thing; the clicked view is not read.
        this.control.modeController.reset();
        PageControl.getToolbarController(this.control).update();
    }
}
