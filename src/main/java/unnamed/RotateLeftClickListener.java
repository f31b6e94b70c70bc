/*
 * Passes each click to the dialog's static rotateLeft, with the dialog it was built for, one step
 * per click.
 */
package unnamed;

import android.view.View;

/** Turns the picture a degree to the left. */
final class RotateLeftClickListener implements View.OnClickListener {

    private final ResizeImageDialog owner;

    RotateLeftClickListener(ResizeImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ResizeImageDialog.rotateLeft(owner);
    }
}
