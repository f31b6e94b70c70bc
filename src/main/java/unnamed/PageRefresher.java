/*
 * Runnable that asks the page control to redraw everything.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

public final class PageRefresher implements Runnable
{
    private PageControl control;
    
    public PageRefresher(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void run() {
        this.control.redrawAll();
    }
}
