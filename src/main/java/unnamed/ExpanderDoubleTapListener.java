/*
 * Double-tap handler for a panel's separator. It sets the panel to its auto-expand size by
 * changing the panel's layout parameters and applying them again.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lormelio.mx.tablet.RelativeLayoutExt;

/**
 * A double tap on a panel's separator sets the panel to its auto-expand size.
 */
public final class ExpanderDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final RelativeLayoutExt layout;

    public ExpanderDoubleTapListener(RelativeLayoutExt layout) {
        this.layout = layout;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // A panel that is not attached yet has no layout parameters; false leaves the tap
        // unconsumed.
        if (params == null) {
            return false;
        }
        layout.applyExpandSize(params);
        // Setting the params back after applyExpandSize has changed them asks the view for a new
        // layout; changing their fields alone would not.
        layout.setLayoutParams(params);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
