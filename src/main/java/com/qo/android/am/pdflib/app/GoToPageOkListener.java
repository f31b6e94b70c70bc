/*
 * Validates the typed page number when OK is clicked and, if it differs from the current page,
 * hides the keyboard and moves the RenderView there. On bad input it flags the dialog to survive
 * this click's dismissal and shows the invalid-page message.
 */
package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.qo.android.base.ResourceHelper;

class GoToPageOkListener implements DialogInterface.OnClickListener {

    final GoToPageDialog dialog;
    final RenderView renderView;
    final Context context;

    GoToPageOkListener(GoToPageDialog dialog, RenderView renderView, Context context) {
        this.dialog = dialog;
        this.renderView = renderView;
        this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int pageNum = -1;
        boolean invalidPage = true;
        
        try {
            String pageNumStr = this.dialog.pageEditText.getText().toString();
            // Empty or non-numeric text throws NumberFormatException, which is handled below as an
            // invalid page.
            pageNum = Integer.parseInt(pageNumStr);
            // The valid range is 1 to the page count; with 10 pages, 0 and 11 are rejected while
            // 10 is accepted.
            invalidPage = pageNum <= 0 || pageNum > renderView.getNumPages();
            
            if (!invalidPage) {
                // Entering the current page is valid but does nothing, and the dialog still
                // closes.
                if (pageNum != renderView.getPageNum()) {
                    InputMethodManager imm = (InputMethodManager) this.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.dialog.pageEditText.getWindowToken(), 0);
                    renderView.gotoPage(pageNum, null, true, false, true);
                }
            }
        }
        catch (NumberFormatException e) {
            // invalid number
            invalidPage = true;
        }
        
        if (invalidPage) {
            // keep the GoToPageDialog open after this click
            // so the user can correct the page number
            this.dialog.ignoreDismiss = true;
            Utils.showAlertDlg(context, ResourceHelper.getStringId("cer_err_invalid_page_num"), false);
        }

    }

}
