/*
 * Wraps an AlertDialog that is built once and reused for each show. OK dismisses the dialog, and
 * any dismissal, whether through OK or back, runs the callback once, so the callback does not need
 * to know how the message went away.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with an OK button; OK (or taking the message away with back) runs its callback.
 */
public final class ConfirmDialog {
    private final Activity activity;
    private final String message;
    private final SimpleCallback callback;
    /**
     * Stays null until prepare or show is called.
     */
    public AlertDialog dialog;

    private ConfirmDialog(Activity activity, String message, SimpleCallback callback) {
        this.activity = activity;
        this.message = message;
        this.callback = callback;
    }

    public static ConfirmDialog create(Activity activity, String message, SimpleCallback callback) {
        return new ConfirmDialog(activity, message, callback);
    }

    /** Builds the dialog, so that show only has to bring it up. */
    public final void prepare() {
        // The guard keeps repeated prepare or show calls from building a second dialog and a
        // second listener.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // OK only dismisses; the callback runs in the dismiss listener so that
                            // back reaches it too.
                            d.dismiss();
                        }
                    }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // A null callback is allowed; the dialog then just closes.
                    if (callback != null) {
                        callback.call();
                    }
                }
            });
        }
    }

    public final void show() {
        // Calling prepare here means show works whether or not prepare was called before.
        prepare();
        dialog.show();
    }
}
