/*
 * OK only dismisses the notice; the file manager passed in is not stored, and nothing else is
 * called here.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.filemanager.LormelioFileManager;

/**
 * OK on the "storage card not available" notice closes it; the file manager shows its root.
 */
public final class SdcardDialogOkListener implements DialogInterface.OnClickListener {

    public SdcardDialogOkListener(LormelioFileManager fileManager) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
