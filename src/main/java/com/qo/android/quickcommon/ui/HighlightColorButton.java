package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour button for the highlight colour.
 */
public class HighlightColorButton extends ColorButton {

    public HighlightColorButton(Context context) {
        super(context);
    }

    public HighlightColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
