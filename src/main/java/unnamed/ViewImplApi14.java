/*
 * Each handle is an EdgeEffect that is cast back on every call. release finishes the effect, so
 * hasContent is false afterwards, and draw passes on the platform's request for another frame.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/** The edge glow of API level 14 and up: the platform's EdgeEffect. */
final class ViewImplApi14 implements ViewImpl {
    public Object create(Context context) {
        return new EdgeEffect(context);
    }

    public void release(Object handle) {
        ((EdgeEffect) handle).finish();
    }

    public void setSize(Object handle, int width, int height) {
        ((EdgeEffect) handle).setSize(width, height);
    }

    public boolean hasContent(Object handle) {
        return !((EdgeEffect) handle).isFinished();
    }

    public boolean draw(Object handle, Canvas canvas) {
        return ((EdgeEffect) handle).draw(canvas);
    }
}
