/*
 * A progress dialog with no worker thread. When onCreate runs, it installs a key listener that
 * consumes every key. AutosaveManager uses it during saves.
 */
package unnamed;

import android.content.Context;

public final class NonCancelableProgressDialog extends ThreadProgressDialog {
    public NonCancelableProgressDialog(Context context, String message) {
        super(context, message, null);
    }

    @Override // unnamed.ThreadProgressDialog
    protected final void onCreate() {
        this.dialog.setOnKeyListener(new NonCancelableKeyListener(this));
    }
}
