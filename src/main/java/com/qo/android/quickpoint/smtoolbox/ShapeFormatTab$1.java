/*
 * Opens the shared colour picker in palette mode for the shape's fill, with this tab as sole
 * listener and the current fill colour preselected, or 12566463 when the shape has none.
 */
package com.qo.android.quickpoint.smtoolbox;

import com.qo.logger.Logger;
import android.view.View;


import unnamed.ColorPickerMode;
import unnamed.ShapeFormatTab;

public class ShapeFormatTab$1 implements View.OnClickListener {
    private ShapeFormatTab tab;

    public ShapeFormatTab$1(final ShapeFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        int color;
        if(this.tab.shape.getFillColor() != null) {
            color = this.tab.shape.getFillColor().intValue();
        }
        else {
            color = 12566463;
        }
        if(tab.colorPicker != null) {
            tab.colorPicker.removeAllColorChangeListeners();
            tab.colorPicker.addColorChangeListener(tab);
            tab.colorPicker.setColorPickerMode(ColorPickerMode.PALETTE_MODE);
            tab.colorPicker.setColorPickerSelectedColorNoNotify(color);
            tab.colorPicker.showColorPicker();
        }
        // Logged even when there is no picker and no dialog opens.
        Logger.getLogger().verbose("TESTPOINT: Font Color dialog is opened [" + color + "]");
    }
}
