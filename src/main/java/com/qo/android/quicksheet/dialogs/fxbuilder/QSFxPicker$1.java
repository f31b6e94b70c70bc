/*
 * Editor-action handler for the keyboard's Next action. If the given field is not shown, it
 * performs click feedback with no view and consumes the action. Otherwise it returns false so that
 * the default handling continues.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.ClickFeedback;

class QSFxPicker$1 implements TextView.OnEditorActionListener {
        private EditText field;

        QSFxPicker$1(EditText field) {
            this.field = field;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_NEXT && !field.isShown()) {
                ClickFeedback.perform(null);
                handled = true;
            }
            return handled;
        }
    }
