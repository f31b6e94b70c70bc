/*
 * Handles a click on the highlight color button. It marks that button as the active color button,
 * and when a color picker exists it loads the standard palette, hides and disables the custom
 * color view, preselects the button's color and shows the picker.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import com.qo.android.dialogs.PaletteAdapter;

import unnamed.GedFontFormatTab;

/**
 * Custom <code>OnClickListener</code> attached to the highlight color selector
 */
public class GEDQWFontFormatTab$1 implements View.OnClickListener {
    private GedFontFormatTab owner;

    public GEDQWFontFormatTab$1(GedFontFormatTab owner) {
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
            // The picker's selection is set from the button's current color only after the palette
            // has been loaded.
            owner.colorPicker.setColorPickerSelectedColorNoNotify(owner.highlightColorButton.getColor());
            owner.colorPicker.showColorPicker();
        }
    }

}
