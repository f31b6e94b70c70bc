package unnamed;

import android.content.DialogInterface;

import com.lormelio.mx.FileListActivity;

/**
 * Just calls the cancel method for the dialog so it closes.
 */
public final class DialogCancelListener2 implements DialogInterface.OnClickListener {
    /**
     * The activity is stored but unused.
     */
    private FileListActivity activity;


    public DialogCancelListener2(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Calling cancel rather than dismiss makes any OnCancelListener on the dialog run.
        dialog.cancel();
    }

}
