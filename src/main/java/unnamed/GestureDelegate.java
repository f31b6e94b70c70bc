/*
 * Links a touch handler to a context's view; setTouchHandler has to come before attach, and
 * release undoes attach.
 */
package unnamed;

import android.content.Context;

/**
 * Connects a TouchHandler to the touches of an activity's document view.
 */
public interface GestureDelegate {

    void setTouchHandler(TouchHandler touchHandler);

    void attach(Context context);

    void release();
}
