/*
 * Asks for a document password. OK reloads the document at the render state's path with the
 * entered text, while Cancel closes the document and finishes the hosting Activity. Enter in the
 * field acts as OK and Back acts as Cancel, both by clicking the dialog's own buttons. show
 * focuses the field and opens the soft keyboard shortly after the dialog appears.
 */
package com.qo.android.am.pdflib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;

public class PasswordDialog extends AlertDialog
{
    /**
     * Password field from the inflated layout; read by the OK listener and focused in show.
     */
    EditText et;
    
    protected PasswordDialog(final Context context, final RenderView view) {
        super(context);
        Resources res = context.getResources();

        LayoutInflater inflater = LayoutInflater.from(context);
        View cer_password_view = inflater.inflate(ResourceHelper.getLayoutId("cer_password"), null); 
        et = (EditText) cer_password_view.findViewById(ResourceHelper.getViewId("cer_password_edit"));
        setView(cer_password_view);
        setButton(BUTTON_POSITIVE, res.getString(ResourceHelper.getStringId("cer_misc_ok")),
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int which) {
                        // The password is passed as typed, including an empty string when nothing
                        // was entered.
                        view.loadDoc(view.getRenderState().pathName, et.getText().toString());
                    }
                });
        setButton(BUTTON_NEGATIVE, res.getString(ResourceHelper.getStringId("cer_misc_cancel")),
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int which) {
                        // The cast below requires the dialog's context to be an Activity.
                        view.closeDoc(true);
                        ((Activity) context).finish();
                    }
                });
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for Enter key-up and Back key-down, consuming them; every
                // other key event falls through to the field's default handling, so Enter key-down
                // is not consumed.
                boolean result = true;
                
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    Button b = getButton(BUTTON_POSITIVE);
                    // getButton can return null, so the click is simulated only when the button
                    // exists.
                    if (b != null) {
                        b.performClick();
                    }
                }
                else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    Button b = getButton(BUTTON_NEGATIVE);
                    if (b != null) {
                        b.performClick();
                    }
                }
                else {
                    result = false;
                }
                return result;
            }
        });
    }

    @Override
    public void show() {
        super.show();          

        // focus the password field and show the keyboard once the dialog is shown
        if (et != null) {
            // Posting with a 100 ms delay runs the focus and keyboard request after show returns,
            // once the dialog window has had time to appear.
            et.postDelayed(new Runnable() {
                @Override
				public void run() {
                    et.requestFocus();
                    InputMethodManager imm = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, 0);
                }
            }, 100);
        }
    }
}
