/*
 * Key handler for the formula builder window. Back finishes the formula only when the key is
 * released, but it is consumed on both press and release. A Menu press moves the cursor to the
 * window's cursor index and selects the range there. All other keys are left unconsumed.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.KeyEvent;
import android.view.View;

import unnamed.FormulaBuilderWindow;

public class QSFormulaBuilderWindow$3 implements View.OnKeyListener {

    private FormulaBuilderWindow window;

    public QSFormulaBuilderWindow$3(FormulaBuilderWindow window) {
        this.window = window;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                window.activity.finishFormula();
            }
            consumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            window.activity.moveCursor(window.cursorIndex);
            window.activity.selectRange(window.cursorIndex);
            consumed = true;
        }
        return consumed;
    }
}
