/*
 * Runs when the function list filter finishes and refreshes the adapter. With matches while the
 * window is in mode 1, it switches to mode 0 and enables OK; otherwise it clears the results and
 * disables OK.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.widget.Filter;

import unnamed.FormulaBuilderWindow;

public class QSFormulaBuilderWindow$10 implements Filter.FilterListener {

    private FormulaBuilderWindow window;

    public QSFormulaBuilderWindow$10(FormulaBuilderWindow window) {
        this.window = window;
    }

    @Override
    public void onFilterComplete(int count) {
        window.adapter.notifyDataSetChanged();

        if (count > 0 && window.mode == 1) {
            window.setMode(0);
            window.okButton.setEnabled(true);
        } else {
            window.clearResults();
            window.okButton.setEnabled(false);
        }
    }
}
