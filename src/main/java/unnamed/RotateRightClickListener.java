/*
 * Passes each click to the dialog's static rotateRight, with the dialog it was built for, one step
 * per click.
 */
package unnamed;

import android.view.View;

/** Turns the picture a degree to the right. */
final class RotateRightClickListener implements View.OnClickListener {

    private final ResizeImageDialog owner;

    RotateRightClickListener(ResizeImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ResizeImageDialog.rotateRight(owner);
    }
}
