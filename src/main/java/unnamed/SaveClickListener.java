/*
 * Hands the click to the file manager's Save As controller, fetched through a static accessor, by
 * calling its checkExtensionAndRename; the listener keeps no state of its own.
 */
package unnamed;

import android.view.View;

import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * The Save button of the tablet file manager's Save As bar: saves under the name typed, in the
 * folder shown.
 */
public final class SaveClickListener implements View.OnClickListener {
    private final FileManagerActivity activity;

    public SaveClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileManagerActivity.getSaveAsController(activity).checkExtensionAndRename();
    }
}
