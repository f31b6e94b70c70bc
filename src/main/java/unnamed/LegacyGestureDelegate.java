/*
 * Gives the TouchHandler the activity's root content view on attach and clears it on release,
 * holding the detector it was built with. setTouchHandler must come before attach or release,
 * since both call the handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qo.android.multitouch.QOMultitouchGestureDetector;

/**
 * Stand-in for a vendor's older multitouch API, which this build does not have: the touches
 * reach the handler through the detector's onTouchEvent, as with the platform's own multitouch.
 */
public final class LegacyGestureDelegate implements GestureDelegate {

    private final QOMultitouchGestureDetector detector;
    private TouchHandler touchHandler;

    public LegacyGestureDelegate(QOMultitouchGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public void setTouchHandler(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public void attach(Context context) {
        // The context must be an Activity or the cast throws; android.R.id.content is the root
        // view of its window.
        touchHandler.setView(((Activity) context).findViewById(android.R.id.content));
    }

    @Override
    public void release() {
        // Leaves the handler with no view once the delegate is released.
        touchHandler.setView(null);
    }
}
