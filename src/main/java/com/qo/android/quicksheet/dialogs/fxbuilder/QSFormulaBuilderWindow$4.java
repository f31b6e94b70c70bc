/*
 * Handler for the clear button. In mode 0 it clears the picker; in any other mode it empties the
 * search input and resets the window. Either way, the results view is then hidden.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.View;

import unnamed.FormulaBuilderWindow;

public class QSFormulaBuilderWindow$4 implements View.OnClickListener{

        private FormulaBuilderWindow window;

        public QSFormulaBuilderWindow$4(FormulaBuilderWindow window) {
            this.window = window;
        }

        @Override
        public void onClick(View view) {
            if (window.mode == 0) {
                window.picker.clear();
            } else {
                window.searchInput.setText("");
                window.reset();
            }

            window.resultsView.setVisibility(View.GONE);
        }
    }
