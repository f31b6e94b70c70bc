/*
 * Holds the context and the listener of a command popup; the constructor only stores them and
 * draws nothing itself.
 */
package unnamed;

import android.content.Context;

/** A popup of commands over a document; the chosen command goes to its listener. */
public final class ActionPopup {

    private final Context context;
    private final ActionPopupListener listener;

    public ActionPopup(Context context, ActionPopupListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
