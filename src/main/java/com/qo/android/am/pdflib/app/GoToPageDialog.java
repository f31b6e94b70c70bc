/*
 * Builds and shows a go-to-page prompt for a RenderView: a label with the total page count, a
 * number field, OK and Cancel buttons, and an Enter-key shortcut. The OK listener can set
 * ignoreDismiss so that one dismissal is skipped and the dialog stays open for correction. The
 * show method then schedules focus and the soft keyboard for the page field.
 */
package com.qo.android.am.pdflib.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

public class GoToPageDialog extends AlertDialog {
	
	EditText pageEditText;
    
    /**
     * Set by the OK listener when the input is invalid and cleared by the next dismiss call, so it
     * suppresses exactly one dismissal.
     */
    boolean ignoreDismiss;

    protected GoToPageDialog(Context context, RenderView renderView) {
        super(context);
        
        Resources resources = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(ResourceHelper.getLayoutId("cer_go_to_page"), null);

        TextView pageLabel = (TextView) rootView.findViewById(ResourceHelper.getViewId("cer_page_label"));
        // Replaces the %1 placeholder in the layout's label text with the page count; with 12
        // pages, each %1 becomes 12.
        pageLabel.setText(Utils.replace(pageLabel.getText().toString(), "%1", Integer.toString(renderView.getNumPages())));
        
        pageEditText = (EditText) rootView.findViewById(ResourceHelper.getViewId("cer_page_edit"));
        
        setTitle(ResourceHelper.getStringId("cer_menu_go_to_page"));
        
        setView(rootView);
        
        // set buttons
        setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(ResourceHelper.getStringId("cer_misc_ok")), new GoToPageOkListener(this, renderView, context));
        setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(ResourceHelper.getStringId("cer_misc_cancel")), new GoToPageCancelListener(this));
        
        pageEditText.setOnKeyListener(new GoToPageKeyListener(this));
    }
    
    public void dismiss() {
        if (ignoreDismiss) {
            // skip one dismissal requested while the page number is invalid
            ignoreDismiss = false;
        }
        else {
            super.dismiss();
        }
    }
    
    @Override
    public void show() {
        super.show();
        
        if (pageEditText != null) {
            // Delayed by 100 ms so that the focus and keyboard request run after the dialog's
            // window has been shown.
            pageEditText.postDelayed(new GoToPageFocusRunnable(this), 100);
        }
    }

}
