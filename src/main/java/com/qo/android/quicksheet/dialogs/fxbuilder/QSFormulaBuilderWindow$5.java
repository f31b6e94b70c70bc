/*
 * Shows an OK/Cancel dialog whose message is the clear_recent_list_request string.
 * ConfirmClearListener or CancelClearListener, each given the window, handles the answer, so this
 * click changes nothing by itself.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

import com.qo.android.base.ResourceHelper;

import unnamed.CancelClearListener;
import unnamed.ConfirmClearListener;
import unnamed.DialogHelper;
import unnamed.FormulaBuilderWindow;

public class QSFormulaBuilderWindow$5 implements View.OnClickListener {

        private FormulaBuilderWindow window;

        public QSFormulaBuilderWindow$5(FormulaBuilderWindow window) {
            this.window = window;
        }

        @Override
        public void onClick(View v) {
            // The dialog is created and shown in one chain, and no reference to it is kept.
            DialogHelper.newBuilder(window.activity).setMessage(window.activity.getResources().getString(ResourceHelper.getStringId("clear_recent_list_request")))
                    .setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), new ConfirmClearListener(window))
                    .setNegativeButton(ResourceHelper.getStringId("format_cancel"), new CancelClearListener(window)).create().show();
        }
}
