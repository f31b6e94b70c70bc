/*
 * Opens the shared color picker for the font color button. When a picker exists, it loads the
 * extended swatch colors, preselects the button's color, shows and enables the custom color view,
 * and then displays the picker.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.SwatchColorPickerView;

import unnamed.BaseFontFormatTab;

/**
 * Custom <code>OnClickListener</code> attached to the font color selector
 */
public class QWBaseFontFormatTab$4 implements View.OnClickListener {
    private BaseFontFormatTab owner;

    public QWBaseFontFormatTab$4(BaseFontFormatTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // This is set before the null check, so the active button changes even without a picker.
        owner.activeColorButton = owner.fontColorButton;
        if (owner.colorPicker != null) {
            owner.colorPicker.setColorPickerMode(owner.colorPickerMode);
            owner.colorPicker.setColors(SwatchColorPickerView.DEFAULT_EXTENDED_SWATCH_COLORS, 7);
            owner.colorPicker.setColorPickerSelectedColorNoNotify(owner.fontColorButton.getColor());
            owner.colorPicker.showCustomView();
            owner.colorPicker.enableCustomColorPicker();
            owner.colorPicker.showColorPicker();
        }
    }

}
