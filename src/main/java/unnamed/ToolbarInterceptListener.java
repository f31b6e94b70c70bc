/*
 * Touch interceptor for the toolbar's popup window: consumes touches outside it, so the popup's
 * own outside-touch handling, such as dismissing, does not run.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ToolbarInterceptListener implements View.OnTouchListener {
    private PopupToolbar owner;

    ToolbarInterceptListener(PopupToolbar owner) {
        this.owner = owner;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }

        return false;
    }
}
