/*
 * Runnable that sets the Quickword progress to 100 and then resets it.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

public final class ZoomResetter implements Runnable
{
    private PageControl control;
    
    public ZoomResetter(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void run() {
        // Progress reaches 100 before the reset.
        Quickword.getInstance().setProgress(100);
        Quickword.getInstance().resetProgress();
    }
}
