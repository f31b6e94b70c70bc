/*
 * Shows the attached view as the content of a Dialog with no title, and passes the dialog's key
 * events to the given listener. showPopup and hidePopup show or dismiss the dialog, and each acts
 * only when the inherited shown flag says the change is needed.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import unnamed.PopupBase;

public class QSBuilderDialog extends PopupBase {

    private Dialog dialog;

    public QSBuilderDialog(Context context, View view, DialogInterface.OnKeyListener keyListener) {
        super();

        this.context = context;
        super.attach(view);

        dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this.view);
        dialog.setOnKeyListener(keyListener);

    }

    @Override
    public final void attach(View view) {
        super.attach(view);
    }

    @Override
    public final void showPopup() {
        if (!isShown() && dialog != null) {
            dialog.show();
            shown = true;
        }
    }

    @Override
    public final void hidePopup() {
        if (isShown() && dialog != null) {
            dialog.dismiss();
            shown = false;
        }
    }
}
