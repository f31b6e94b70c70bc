/*
 * Click handler for the delete button; it sends a delete key-down event to the target's bar view,
 * as if the delete key had been pressed.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.KeyEvent;
import android.view.View;

import unnamed.FormulaKeypad;

public class QSFXOperationsBar$9 implements View.OnClickListener {

        private FormulaKeypad target;

        public QSFXOperationsBar$9(FormulaKeypad target) {
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            // The length check means nothing is sent while the formula text is empty.
            if (new StringBuilder(target.target.getText()).length() > 0) {
                target.target.getBarView().onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }
