/*
 * Finishes the storage list with RESULT_CANCELED, so an activity that started it for a result sees
 * a cancel.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lormelio.mx.FileSystemListActivity;

/**
 * Cancel on the Save As bar of the storage list: nothing is saved and the editor gets the cancel.
 */
public final class SaveCallback implements View.OnClickListener {

    private final FileSystemListActivity activity;

    public SaveCallback(FileSystemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before finish, because the result is read when the activity finishes.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
