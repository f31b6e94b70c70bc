/*
 * Opens the shared color picker for the highlight button and marks that button active first. When
 * a picker exists, it loads the standard palette, hides and disables the custom color view,
 * preselects the button's current color and shows the picker.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import com.qo.android.dialogs.PaletteAdapter;

import unnamed.BaseFontFormatTab;

/**
 * Custom <code>OnClickListener</code> attached to the highlight color selector
 */
public class QWBaseFontFormatTab$6 implements View.OnClickListener {
    private BaseFontFormatTab owner;

    public QWBaseFontFormatTab$6(BaseFontFormatTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activeColorButton = owner.highlightColorButton;

        if (owner.colorPicker != null) {
            owner.colorPicker.setColorPickerMode(owner.colorPickerMode);
            owner.colorPicker.setColors(PaletteAdapter.standardPalette16, 8);
            owner.colorPicker.hideCustomView(); // no custom color for highlighting
            owner.colorPicker.disableCustomColorPicker();
            // The selection is applied after the palette and the custom-view settings are in
            // place.
            owner.colorPicker.setColorPickerSelectedColorNoNotify(owner.highlightColorButton.getColor());
            owner.colorPicker.showColorPicker();
        }
    }

}
