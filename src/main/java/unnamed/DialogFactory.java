/*
 * Builds a dialog key listener that consumes the search key and lets every other key through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Shared pieces of the file manager's dialogs.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * A key listener that swallows the search key, so that pressing it while a dialog is up
     * neither dismisses the dialog nor starts a search behind it.
     */
    public static DialogInterface.OnKeyListener getKeyListener() {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the event handled. Any other key gives false, which leaves
                // the dialog's normal handling in place, such as back closing it.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        };
    }
}
