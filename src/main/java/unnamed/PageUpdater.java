/*
 * Runnable that reloads the control's document and then renders it, so the render sees the
 * reloaded content.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

public final class PageUpdater implements Runnable
{
    private PageControl control;
    
    public PageUpdater(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void run() {
        this.control.document.reload();
        PageControl.getRenderer(this.control).render();
    }
}
