/*
 * Runs rotateLeft ninety times on a long press, one degree each.
 */
package unnamed;

import android.view.View;

/** A long press turns the picture a quarter turn to the left. */
final class RotateLeftLongClickListener implements View.OnLongClickListener {

    private final ResizeImageDialog owner;

    RotateLeftLongClickListener(ResizeImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        for (int i = 0; i < 90; i++) {
            ResizeImageDialog.rotateLeft(owner);
        }
        // True consumes the long press, so the view fires no click afterwards and adds no extra
        // degree.
        return true;
    }
}
