/*
 * Lets Enter in the page field act like the OK button by clicking it programmatically, so the same
 * validation and navigation run.
 */
package com.qo.android.am.pdflib.app;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

class GoToPageKeyListener implements View.OnKeyListener {

    final GoToPageDialog dialog;

    GoToPageKeyListener(GoToPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        
        // Only key release is acted on and consumed; the matching key-down falls through
        // unhandled, so one press gives one click.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    handled = true;
                    Button okBtn = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // getButton can return null before the dialog has been created.
                    if (okBtn != null) {
                        okBtn.performClick();
                    }
                    break;
            }
        }

        return handled;
    }

}
