/*
 * Makes a double tap on the sheet grid act as a single tap at the grid's current scroll offsets,
 * except while the controller is editing or has no sheet view.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * What a double tap on the grid does: outside edit mode it opens the tapped cell's editor, or its
 * date or time picker (SheetController.handleSingleTap, at the grid's scroll offsets).
 */
final class GestureCallbacks extends GestureDetector.SimpleOnGestureListener {
    private final SheetController controller;

    GestureCallbacks(SheetController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // In edit mode the double tap is left unhandled, so the selection handling keeps control.
        if (controller.isEditMode() || controller.getSheetView() == null) {
            return false;
        }
        // The tap is placed by the scroll offsets, not by the event's coordinates, and the
        // controller's answer tells the detector whether the tap was used.
        return controller.handleSingleTap(controller.getSheetView().getScrollX(), controller.getSheetView().getScrollY());
    }
}
