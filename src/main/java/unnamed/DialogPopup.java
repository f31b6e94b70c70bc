/*
 * Shows a popup view inside a title-less Dialog and tracks visibility through the inherited shown
 * flag, so a repeated show or hide does nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

public final class DialogPopup extends PopupBase {
    private Dialog dialog;

    public DialogPopup(Context context, View view, DialogInterface.OnKeyListener onKeyListener) {
        // Set before attach, so PopupBase keeps this context instead of taking the view's.
        this.context = context;
        super.attach(view);
        this.dialog = new Dialog(context);
        // The feature must be requested before setContentView.
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(this.view);
        this.dialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public final void showPopup() {
        if (!isShown()) {
            if (this.dialog != null) {
                this.dialog.show();
                this.shown = true;
            }
        }
    }

    @Override
    public final void attach(View view) {
        // Only swaps the stored view, and only while hidden; the dialog's content was fixed in the
        // constructor and is not replaced here.
        super.attach(view);
    }

    @Override
    public final void hidePopup() {
        if (isShown()) {
            if (this.dialog != null) {
                this.dialog.dismiss();
                this.shown = false;
            }
        }
    }
}
