/*
 * Negative button of the clear-recent confirmation: it closes the dialog and leaves the stored
 * recent list as it is.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener2 implements android.content.DialogInterface.OnClickListener {

    private FunctionBuilderPanel panel;

    DismissClickListener2(FunctionBuilderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
