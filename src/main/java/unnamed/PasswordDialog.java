package unnamed;

import android.content.Context;

/**
 * Same as the parent class, except that a key listener is added to the dialog.
 */
public final class PasswordDialog extends ThreadProgressDialog {

    /**
     * @param context
     * @param message
     * @param t
     */
    public PasswordDialog(Context context, String message, Thread t) {
        super(context, message, t);

    }

    @Override
    protected final void onCreate() {
        // Every key, including back, is consumed while this dialog is shown.
        dialog.setOnKeyListener(new BlockKeyListener(this));
    }

}
