/*
 * Touch listener on the toolbar's scroller: a move while a sub toolbar is showing closes it and
 * consumes that event; other touches return false, so scrolling proceeds normally.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ToolbarTouchListener implements View.OnTouchListener {
    private PopupToolbar owner;

    ToolbarTouchListener(PopupToolbar owner) {
        this.owner = owner;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean retval = false;

        if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) && owner.isSubToolbarShowing()) {
            owner.subToolbar.dismiss();
            retval = true;
        }

        return retval;
    }
}
