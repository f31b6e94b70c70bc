/*
 * Supplies the only GestureDelegate here; it gives the activity's content view to the TouchHandler
 * on attach and clears it on release.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Makes the gesture delegate of the platform's own multitouch: the touches reach the handler
 * through the activity's document view, which the delegate hands it on attach.
 */
public final class GestureDelegateFactory {

    /**
     * Holds a single handler; a later setTouchHandler replaces it for the attach and release calls
     * that follow.
     */
    static final class PlatformGestureDelegate implements GestureDelegate {
        private TouchHandler touchHandler;

        @Override
        public void setTouchHandler(TouchHandler touchHandler) {
            this.touchHandler = touchHandler;
        }

        @Override
        public void attach(Context context) {
            // The context must be an Activity or the cast fails, and setTouchHandler must already
            // have run, because the handler is used here without a null check.
            touchHandler.setView(((Activity) context).findViewById(android.R.id.content));
        }

        @Override
        public void release() {
            touchHandler.setView(null);
        }
    }

    public static GestureDelegate create() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        return new PlatformGestureDelegate();
    }
}
