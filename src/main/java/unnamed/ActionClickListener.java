/*
 * Handles a view click by calling checkExtensionAndRename on the controller that
 * FileListActivity.getSaveAsController returns for the held activity.
 */
package unnamed;

import android.view.View;

import com.lormelio.mx.FileListActivity;

public final class ActionClickListener implements View.OnClickListener {
    private FileListActivity activity;


    public ActionClickListener(FileListActivity act) {
        activity = act;
    }


    @Override
    public final void onClick(View v) {
        FileListActivity.getSaveAsController(activity).checkExtensionAndRename();
    }

}
