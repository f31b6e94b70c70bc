/*
 * Leaves the input-method setup to EditText and adds one flag to the options it produces, on every
 * new input connection.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Text field whose soft keyboard never switches to the full-screen extract view, so the field
 * stays visible in its bar (the Save As name on the tablet file manager).
 */
public class NonExctractableEditText extends EditText {
    public NonExctractableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Set after super, which fills in outAttrs from the view's own settings. ORing it in keeps
        // the other options.
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return connection;
    }
}
