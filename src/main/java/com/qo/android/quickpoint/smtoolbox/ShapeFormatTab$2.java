/*
 * Resets the fill swatch to the same default ShapeFormatTab$1 uses for a missing fill colour, and
 * sets the fill widget to mode 0.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.view.View;

import unnamed.ShapeFormatTab;

public class ShapeFormatTab$2 implements View.OnClickListener {
    private ShapeFormatTab tab;

    public ShapeFormatTab$2(final ShapeFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        this.tab.colorView.setColor(12566463);
        this.tab.fillWidget.setFillMode(0);
    }
}
