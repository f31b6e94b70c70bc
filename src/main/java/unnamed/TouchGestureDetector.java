/*
 * Bundles a platform gesture detector, fed to the given callbacks, with two mutable scroll offsets
 * kept beside it.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;

/**
 * The sheet controller's detector of taps on the grid: the platform's gesture detector, with the
 * grid's scroll offsets at the touch it is given.
 */
final class TouchGestureDetector {
    final GestureDetector detector;
    int offsetX;
    int offsetY;

    TouchGestureDetector(Context context, GestureCallbacks callbacks) {
        detector = new GestureDetector(context, callbacks);
    }
}
