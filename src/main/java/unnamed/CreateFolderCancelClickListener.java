/*
 * Handles the create-folder screen's cancel button.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lormelio.mx.CreateFolderActivity;

/**
 * The cancel button: no folder is made and the screen closes.
 */
public final class CreateFolderCancelClickListener implements View.OnClickListener {

    private final CreateFolderActivity activity;

    public CreateFolderCancelClickListener(CreateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish so the caller receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
