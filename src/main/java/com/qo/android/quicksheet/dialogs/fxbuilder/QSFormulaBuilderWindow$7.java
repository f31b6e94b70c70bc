/*
 * Button handler that empties the search input of the formula builder; anything that reacts to
 * text changes on that field runs as it would for a typed edit.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

import unnamed.FormulaBuilderWindow;

public class QSFormulaBuilderWindow$7 implements View.OnClickListener {

        private FormulaBuilderWindow window;

        public QSFormulaBuilderWindow$7(FormulaBuilderWindow window) {
            this.window = window;
        }

        @Override
        public void onClick(View view) {
            window.searchInput.setText("");
        }
}
