/*
 * Adds nothing to ColorButton; both constructors only pass their arguments on to it.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour button for a colour, as a plain rectangle.
 */
public class RectangularColorButton extends ColorButton {

    public RectangularColorButton(Context context) {
        super(context);
    }

    public RectangularColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
