/*
 * Turns a drag on a panel's separator into a resize of the panel. A touch first goes to the
 * panel's gesture detector, which handles double taps. Otherwise DOWN starts a resize, tells the
 * resize listener and shows the overlay. Each MOVE changes the size by the movement since the last
 * point, kept between stopSize and maxSize. UP or CANCEL ends the resize, releases the panel's
 * resources and tells the listener again. The resizing flag and the last point carry state from
 * one event to the next.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.lormelio.mx.tablet.RelativeLayoutExt;

/**
 * Drag on a panel's separator (the expander) resizes the panel along its axis, between its stop
 * size and its maximum size; the drop host is told while the resize lasts. Double taps go to the
 * panel's gesture detector.
 */
public final class ExpanderTouchDelegate extends TouchDelegate {
    private final RelativeLayoutExt layout;
    private final Point last = new Point();
    private boolean resizing;

    public ExpanderTouchDelegate(RelativeLayoutExt layout, Rect bounds, View expander) {
        super(bounds, expander);
        this.layout = layout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets every event first, so a double tap it consumes never starts or
        // moves a resize.
        if (layout.gestureDetector != null && layout.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Screen coordinates are used because they do not shift while the panel changes size under
        // the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a drag that began with this DOWN is followed; MOVE, UP and CANCEL are
                // refused without it.
                resizing = true;
                last.set(x, y);
                if (layout.resizeListener != null) {
                    layout.resizeListener.onResizing(true);
                }
                layout.showOverlay();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!resizing) {
                    return false;
                }
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                // The offset is measured from the last handled point, so each MOVE adds only the
                // new movement.
                int delta = layout.getAxisOffset(x, y, last);
                int size = layout.sizeWithDelta(params, delta);
                // Clamp by correcting the delta. For example, with stopSize 100, if sizeWithDelta
                // gives 80 the delta grows by 20; with maxSize 400 and a size of 430 it shrinks by
                // 30.
                if (size < layout.stopSize) {
                    delta += layout.stopSize - size;
                } else if (size > layout.maxSize) {
                    delta -= size - layout.maxSize;
                }
                layout.extendWidth(params, delta);
                layout.setLayoutParams(params);
                // The point is stored after the size is applied, so the next delta starts from
                // here.
                last.set(x, y);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!resizing) {
                    return false;
                }
                // Clearing the flag first makes any further UP or CANCEL return false.
                resizing = false;
                RelativeLayoutExt.releaseResources(layout);
                if (layout.resizeListener != null) {
                    layout.resizeListener.onResizing(false);
                }
                return true;
            default:
                // Other actions, such as an extra pointer, are consumed only while a resize is
                // under way.
                return resizing;
        }
    }
}
