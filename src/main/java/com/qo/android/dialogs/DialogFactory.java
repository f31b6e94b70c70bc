package com.qo.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;

import unnamed.ThumbnailLoader;

/**
 * Builds the editors' shared dialogs.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * The Save As dialog: the name box (file_name) holds the original name with its base selected,
     * Save (save_button) and Enter save, Cancel (cancel_button) and Back cancel.
     */
    public static Dialog createSaveAsDialog(final ThumbnailLoader manager) {
        Dialog dialog = new Dialog(manager.context);
        dialog.setTitle(ResourceHelper.getStringId("save_dlg_title"));
        dialog.setContentView(ResourceHelper.getLayoutId("dlg_save"));
        EditText name = (EditText) dialog.findViewById(ResourceHelper.getViewId("file_name"));
        Button save = (Button) dialog.findViewById(ResourceHelper.getViewId("save_button"));
        View cancel = dialog.findViewById(ResourceHelper.getViewId("cancel_button"));
        String original = manager.originalFileName;
        name.setText(original);
        int dot = original.lastIndexOf('.');
        name.setSelection(0, dot > 0 ? dot : original.length());
        name.setOnKeyListener(new SaveAsKeyListener(manager, name, save));
        save.setOnClickListener(new SaveClickListener(manager));
        cancel.setOnClickListener(new CancelClickListener(manager));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                manager.cancelled();
            }
        });
        return dialog;
    }
}
