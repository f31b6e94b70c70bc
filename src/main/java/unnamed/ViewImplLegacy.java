/*
 * The handle is always null and every call ignores it, so draw never asks for a redraw and
 * hasContent is always false. Callers can treat both implementations alike.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/** Before API level 14 there is no edge glow: nothing is made or drawn. */
final class ViewImplLegacy implements ViewImpl {
    public Object create(Context context) {
        return null;
    }

    public void release(Object handle) {
    }

    public void setSize(Object handle, int width, int height) {
    }

    public boolean hasContent(Object handle) {
        return false;
    }

    public boolean draw(Object handle, Canvas canvas) {
        return false;
    }
}
