package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.qo.android.am.pdflib.app.RenderView;

/**
 * A tool that works over the PDF viewer's page view (the ink tool): it takes the view's touches
 * while it is on, draws over the pages, and tells what it holds.
 */
public abstract class ViewComponent {
    protected RenderView view;
    /** 0 idle; 1 once the tool has taken a touch. */
    protected int state;

    public ViewComponent(RenderView view) {
        this.view = view;
    }

    /** The kind of tool (3 the ink tool). */
    public abstract int getType();

    public abstract void draw(Canvas canvas);

    /** Drops what the tool holds; invalidate draws the view again without it. */
    public void reset(boolean invalidate) {
        this.state = 0;
        if (invalidate) {
            this.view.invalidate();
        }
    }

    public abstract boolean isEmpty();

    public abstract boolean onTouchEvent(MotionEvent event);
}
