package unnamed;

import com.qo.logger.Logger;
import android.app.Activity;

import com.qo.android.quickword.Quickword;

/**
 * Create a new File in QW, presets several file types to be picked
 */

public final class NewFileDialog extends NewFileDialogBase {

    public NewFileDialog(Activity activity, NewFileCallback callback) {
        super(activity, callback);

        Logger.getLogger().log("TESTPOINT: QW create new file dialog is shown");
    }

    /**
     * sets the file types offered by the dialog
     */
    @Override
    protected final void initFileTypes() {
        // Keys of the offered types, in the order shown.
        fileTypes = new String[] { "new_document_2010", "new_document_2007", "new_document_2003" };
    }

    @Override
    public final void createFile(String filename) {
        // While a save is pending, the name continues that save instead of creating a file.
        if (((Quickword) activity).isSavePending()) {
            ((Quickword) activity).setPendingFileName(filename);
            ((Quickword) activity).continueSave(2);
        }
        else {
            super.createFile(filename);
        }
    }
}
