/*
 * Runs once after the dialog is shown, moving focus to the page field and asking the input method
 * to show the soft keyboard for it.
 */
package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class GoToPageFocusRunnable implements Runnable {

    final GoToPageDialog dialog;

    GoToPageFocusRunnable(GoToPageDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void run() {
        dialog.pageEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.pageEditText, 0);
    }
  
}
