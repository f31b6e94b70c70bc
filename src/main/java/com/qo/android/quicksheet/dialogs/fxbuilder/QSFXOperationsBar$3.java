package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

import unnamed.FormulaHost;

/**
 * Inserts "/" into the formula.
 */
public class QSFXOperationsBar$3 implements View.OnClickListener {

        private FormulaHost target;

        public QSFXOperationsBar$3(FormulaHost target) {
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            // The text is placed by the host.
            target.insertText("/");
        }
    }
