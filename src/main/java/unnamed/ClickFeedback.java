/*
 * Provides static helpers for tap feedback and the soft keyboard: a click sound on a view, and
 * showing, hiding and querying the input method through the system InputMethodManager. A lazily
 * created singleton exists, but every helper is static, and the only shared state is the result
 * receiver passed to show requests.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.ResultReceiver;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The feedback of a tap on the editors' bars (the click sound), and the soft keyboard of their
 * text fields: shown, hidden, whether a field has it.
 */
public final class ClickFeedback {

    /**
     * Created on the first getInstance call; that method is synchronized so that two threads still
     * end up with one instance.
     */
    private static ClickFeedback instance;

    /** Receives the result of a show request; none is needed. */
    public static ResultReceiver resultReceiver = null;

    private ClickFeedback() {
    }

    public static synchronized ClickFeedback getInstance() {
        if (instance == null) {
            instance = new ClickFeedback();
        }
        return instance;
    }

    /**
     * Readies the helper before a keyboard call.
     */
    public static void prepare() {
        // Only makes sure the singleton exists; none of the keyboard helpers read it.
        getInstance();
    }

    /** The click sound of a tap on the view; nothing without a view. */
    public static void playSound(View view) {
        // A null view is ignored.
        if (view != null) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    public static void feedback(View view) {
        playSound(view);
    }

    public static void perform(View view) {
        playSound(view);
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first, because the input method shows the keyboard for the focused
        // view; SHOW_IMPLICIT marks the request as one the user did not make directly.
        view.requestFocus();
        getInputMethodManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver);
    }

    public static void hideKeyboard(View view) {
        // Uses the view's window token, so any view in the window can hide the keyboard; flags of
        // 0 hide it however it was shown.
        getInputMethodManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether a hardware keyboard is open, so no soft keyboard is needed. */
    public static boolean hasHardwareKeyboard(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Both conditions must hold: a device whose physical keyboard is slid shut still counts as
        // having none.
        return config.keyboard != Configuration.KEYBOARD_NOKEYS && config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /** Whether the field is the one the keyboard types into. */
    public static boolean isInputFocused(View view) {
        return getInputMethodManager(view.getContext()).isActive(view);
    }

    /** Whether the keyboard is taken by the field, so a tap elsewhere must not reach it. */
    public static boolean isBlocking(View view) {
        // Requires both that focus lies within the view's tree and that the input method is active
        // for the view.
        return view.hasFocus() && isInputFocused(view);
    }
}
