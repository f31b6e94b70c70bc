/*
 * Opens the shared colour picker in palette mode for the font colour, with this tab as its only
 * listener and the swatch's colour preselected; nothing happens when there is no picker.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.view.View;

import unnamed.ColorPickerMode;
import unnamed.FontFormatTab;

public class FontFormatTab$7 implements View.OnClickListener {
    private FontFormatTab tab;

    public FontFormatTab$7(final FontFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        if(tab.colorPicker != null) {
            tab.colorPicker.removeAllColorChangeListeners();
            tab.colorPicker.addColorChangeListener(tab);
            tab.colorPicker.setColorPickerMode(ColorPickerMode.PALETTE_MODE);
            // Setting the colour without notifying keeps the preselection from reaching the tab as
            // a user change.
            tab.colorPicker.setColorPickerSelectedColorNoNotify(tab.colorView.getColor());
            tab.colorPicker.showColorPicker();
        }
    }
}
