/*
 * Editor-action handler that consumes every keyboard Next action and performs click feedback with
 * no view; other actions return false and get the default handling.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import unnamed.ClickFeedback;

class QSFxPicker$2 implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                ClickFeedback.perform(null);
                handled = true;
            }
            return handled;
        }
    }
