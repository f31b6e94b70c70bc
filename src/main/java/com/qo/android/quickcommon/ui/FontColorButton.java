package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour button for the text colour.
 */
public class FontColorButton extends ColorButton {

    public FontColorButton(Context context) {
        super(context);
    }

    public FontColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
