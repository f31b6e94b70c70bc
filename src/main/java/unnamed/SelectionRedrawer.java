/*
 * Runnable that moves the page control to the first position of the selection's ordered range.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

public final class SelectionRedrawer implements Runnable
{
    private PageControl control;
    
    public SelectionRedrawer(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void run() {
        this.control.moveTo(this.control.getSelection().getOrderedRange()[0]);
    }
}
