/*
 * Click handler for a formula keypad button; it inserts a plus sign into the formula through the
 * keypad's insertText.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

import unnamed.FormulaKeypad;

public class QSFXOperationsBar$1 implements View.OnClickListener {

        private FormulaKeypad target;

        public QSFXOperationsBar$1(FormulaKeypad target) {
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            target.insertText("+");
        }
    }
