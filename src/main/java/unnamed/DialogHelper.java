/*
 * Wraps an activity's OK-only message dialog, which is created on the first show() and reused
 * after. With finishOnClose set, cancelling the dialog ends the activity. A second constructor
 * makes the class a colour picker's listener that forwards the picked colour and closes the
 * picker. The static methods build AlertDialog builders and show or hide the soft keyboard through
 * InputMethodManager.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * A message dialog with an OK button, built on the first show(); when asked to, closing it ends
 * the activity. Also the shared builders and keyboard helpers of the dialogs.
 */
public final class DialogHelper implements ColorSelectionListener {

    private final Activity activity;
    private final String message;
    private final boolean finishOnClose;
    /**
     * Null until the first show(), then kept so later calls show the same dialog.
     */
    public Dialog dialog;
    /**
     * Set only by the picker constructor, which leaves the message fields null. onColorSelected
     * needs it, so that method works only on instances made with the picker constructor.
     */
    private final com.qo.android.dialogs.ColorPickerDlg picker;

    public DialogHelper(Activity activity, String message, boolean finishOnClose) {
        this.activity = activity;
        this.message = message;
        this.finishOnClose = finishOnClose;
        this.picker = null;
    }

    /** The colour dialog's picker listener: a picked colour goes to the dialog's callback. */
    public DialogHelper(com.qo.android.dialogs.ColorPickerDlg picker) {
        this.activity = null;
        this.message = null;
        this.finishOnClose = false;
        this.picker = picker;
    }

    @Override
    public void onColorSelected(int color) {
        // The callback runs before the picker closes, so it gets the colour while the dialog is
        // still up.
        picker.callback.onColorSelected(color);
        picker.dismiss();
    }

    public void show() {
        if (dialog == null) {
            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // OK cancels rather than dismisses, so the cancel listener below runs both for
                    // OK and for the back key.
                    d.cancel();
                }
            };
            dialog = createBuilder(activity).setMessage(message).setPositiveButton(android.R.string.ok, ok).create();
            // The listener is attached only once, when the dialog is built.
            if (finishOnClose) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        activity.finish();
                    }
                });
            }
        }
        // Later calls skip the building and show the kept dialog again.
        dialog.show();
    }

    /**
     * A message dialog that leaves the activity open.
     */
    public static DialogHelper create(Activity activity, String message) {
        return new DialogHelper(activity, message, false);
    }

    public static DialogHelper createDialog(Activity activity, String message) {
        return create(activity, message);
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder alertBuilder(Context context) {
        return createBuilder(context);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first, since the input method shows for the view that holds focus.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(Window window) {
        View focus = window.getCurrentFocus();
        // When nothing has focus, the decor view's window token is used instead, which still
        // belongs to the window and so lets the keyboard be hidden.
        View view = focus != null ? focus : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Window window) {
        hideKeyboard(window);
    }

    public static void dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's own window token, so the view need not hold focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void dismissKeyboard(Window window) {
        hideKeyboard(window);
    }
}
