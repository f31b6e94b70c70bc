/*
 * Tablet swatch picker layout: the constructor sets all three insets to zero, and after the base
 * build the swatch view gets padding of 10, 11, 10 and 15 px (left, top, right, bottom).
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;

import java.util.HashSet;

public class SwatchColorPickerLayoutTablet
    extends SwatchColorPickerLayout {
    public SwatchColorPickerLayoutTablet(Context context, HashSet colorSet) {
        super(context, colorSet);
        setInsets(0, 0, 0);
    }

    @Override
    protected final void buildLayout(Context context) {
        super.buildLayout(context);
        swatchView.setPadding(10, 11, 10, 15);
    }
}
