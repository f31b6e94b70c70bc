/*
 * Only dismisses the dialog it was clicked in; nothing is passed to the owner, so no size or angle
 * is applied.
 */
package unnamed;

import android.content.DialogInterface;

/** Cancel in the resize dialog: it closes and nothing changes. */
final class ResizeCancelListener implements DialogInterface.OnClickListener {

    private final ResizeImageDialog owner;

    ResizeCancelListener(ResizeImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
