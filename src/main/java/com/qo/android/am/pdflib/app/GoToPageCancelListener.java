/*
 * Handles the Cancel button of the go-to-page dialog by hiding the soft keyboard that was opened
 * for the page field; closing the dialog itself is left to the alert dialog.
 */
package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class GoToPageCancelListener implements DialogInterface.OnClickListener {

    final GoToPageDialog dialog;

    GoToPageCancelListener(GoToPageDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // make sure keyboard is closed
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the page field's window token, since that field is what
        // requested it.
        imm.hideSoftInputFromWindow(dialog.pageEditText.getWindowToken(), 0);
    }

}
