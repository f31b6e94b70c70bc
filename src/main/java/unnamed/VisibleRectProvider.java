package unnamed;

import android.graphics.Rect;

import com.qo.android.quickword.PageControl;

/**
 * Scroll listener whose visible rectangle is the cursor's rectangle on the page control.
 */
public final class VisibleRectProvider implements ScrollListener
{
    private PageControl control;
    
    public VisibleRectProvider(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final Rect getVisibleRect() {
        return PageControl.getCursor(this.control).getRect();
    }
}
