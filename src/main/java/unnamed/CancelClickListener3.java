/*
 * Cancels the Save As screen.
 */
package unnamed;

import android.view.View;

import com.lormelio.mx.tablet.FileManagerActivity;

/**
 * The Cancel button of the tablet file manager's Save As bar: closes the screen with result
 * code 2, which the calling activity receives.
 */
public final class CancelClickListener3 implements View.OnClickListener {
    private final FileManagerActivity activity;

    public CancelClickListener3(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result must be set before finish so the calling activity receives code 2 in
        // onActivityResult.
        activity.setResult(2);
        activity.finish();
    }
}
