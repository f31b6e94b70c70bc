/*
 * Wraps the shared alignment widget with the two standard view constructors and a setter for the
 * listener it keeps in an inherited field.
 */
package com.qo.android.quickword;

import android.content.Context;
import android.util.AttributeSet;

import com.qo.android.quickcommon.ui.QOAlignWidget;

import unnamed.AlignChangeListener;

/** The paragraph tab's alignment grid: the shared alignment widget, telling one listener. */
public class QWAlignmentView extends QOAlignWidget {

    public QWAlignmentView(Context context) {
        super(context);
    }

    public QWAlignmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overwrites the inherited field, so a second call replaces the first listener, and null
     * simply stores null.
     */
    public final void setListener(AlignChangeListener listener) {
        this.listener = listener;
    }
}
