/*
 * A TextView that adds no behaviour; only the XML constructor exists, so it is built by inflating
 * a layout.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of a toolbox's font list (ClickArrayAdapter): the item's text, on the highlight while it
 * is the chosen row.
 */
public class FontListItem extends TextView {

    public FontListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
