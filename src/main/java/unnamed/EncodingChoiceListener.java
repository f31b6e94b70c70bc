/*
 * Handles a pick in the encoding dialog. The dialog is dismissed first, then item 0 discards the
 * changes and closes the document, item 1 starts save-as, and item 2 does nothing.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickword.Quickword;

final class EncodingChoiceListener implements DialogInterface.OnClickListener {

    private EncodingAlertDialog owner;
    private OfficeActivity activity;

    EncodingChoiceListener(EncodingAlertDialog owner, OfficeActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // which is the list index, so these cases follow the item order built in
        // EncodingAlertDialog.
        switch (which) {
            case 0:
                discardAndClose();
                break;

            case 1:
                saveAs();
                break;

            case 2:
                // do nothing
                break;
        }

    }

    private void discardAndClose() {
        Quickword.getInstance().discardChanges();
        Quickword.getInstance().getDocumentHandler().close();
    }

    private void saveAs() {
        // The pending action's count is set to 4 before the save-as item is dispatched.
        activity.getPendingAction().count = 4;
        activity.handleOptionsItem(ResourceHelper.getMenuId("menu_quickword_save_as"));
    }

}
