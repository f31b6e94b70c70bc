/*
 * Dismisses the resize dialog on OK and then, if a listener is set, hands it the dialog's current
 * size object.
 */
package unnamed;

import android.content.DialogInterface;

final class ResizeOkListener implements DialogInterface.OnClickListener {

    private ResizeImageDialog owner;

    ResizeOkListener(ResizeImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        d.dismiss();

        // Sends the new size of the image.
        if (owner.listener != null) {
            owner.listener.onResize(owner.size);
        }

    }
}
