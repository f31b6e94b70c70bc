/*
 * Passes the style constant straight to the platform StyleSpan and adds nothing else.
 */
package com.qo.android.spans;

import android.text.style.StyleSpan;

/**
 * A span that draws its text in a typeface style (android.graphics.Typeface's BOLD, ITALIC, ...).
 */
public class QSStyleSpan extends StyleSpan {
    public QSStyleSpan(int style) {
        super(style);
    }
}
