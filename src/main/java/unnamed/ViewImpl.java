/*
 * Callers get an opaque handle from create, which may be null, and pass it back to every other
 * call, so they never touch the platform class themselves.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/** ThumbnailHelper's edge glow, as the platform has it: each call takes the handle create gave. */
interface ViewImpl {
    Object create(Context context);
    void release(Object handle);
    void setSize(Object handle, int width, int height);
    boolean hasContent(Object handle);
    /** True when the glow still shows and the view must draw again. */
    boolean draw(Object handle, Canvas canvas);
}
