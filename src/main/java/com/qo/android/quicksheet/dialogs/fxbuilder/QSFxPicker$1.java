package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.ClickFeedback;

/**
 * IME Next is handled here only when the checked field is not visible on screen.
 */
class QSFxPicker$1 implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            // Any other action returns false, so the default editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_NEXT && !((EditText) null).isShown()) {
                ClickFeedback.perform(null);
                handled = true;
            }
            return handled;
        }
    }
