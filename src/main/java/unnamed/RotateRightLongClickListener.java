/*
 * Runs rotateRight ninety times on a long press, one degree each.
 */
package unnamed;

import android.view.View;

/** A long press turns the picture a quarter turn to the right. */
final class RotateRightLongClickListener implements View.OnLongClickListener {

    private final ResizeImageDialog owner;

    RotateRightLongClickListener(ResizeImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        for (int i = 0; i < 90; i++) {
            ResizeImageDialog.rotateRight(owner);
        }
        // True consumes the long press, so the view fires no click afterwards and adds no extra
        // degree to the right.
        return true;
    }
}
