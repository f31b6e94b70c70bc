/*
 * Create button handler: reads the name field, trims surrounding whitespace and passes the result
 * to CreateArchiveActivity.checkRename, which decides what happens next.
 */
package unnamed;

import android.view.View;

import com.lormelio.mx.CreateArchiveActivity;

/**
 * The create button of the archive name dialog: checks the typed name (trimmed) for a changed
 * extension before the archive is made.
 */
public final class ArchiveNameOkClickListener implements View.OnClickListener {

    private final CreateArchiveActivity activity;

    public ArchiveNameOkClickListener(CreateArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // After trimming, "  a.zip " is checked as "a.zip".
        String name = CreateArchiveActivity.getNameField(activity).getText().toString().trim();
        CreateArchiveActivity.checkRename(activity, name);
    }
}
