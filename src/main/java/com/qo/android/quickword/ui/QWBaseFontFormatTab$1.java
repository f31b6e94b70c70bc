/*
 * Handles clicks on the bold, italic, underline, strike, superscript and subscript check boxes.
 * When a change listener is set, it copies the owner's CharStyle, writes the clicked box's state
 * into the copy, and reports new and old styles to the listener. The copy then becomes the owner's
 * properties; with no listener, clicks leave the properties unchanged.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.BaseFontFormatTab;
import unnamed.CharStyle;

/**
 * Custom <code>OnClickListener</code> for font format group checkboxes 
 */
public class QWBaseFontFormatTab$1 implements View.OnClickListener {
    private BaseFontFormatTab owner;

    public QWBaseFontFormatTab$1(BaseFontFormatTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.changeListener != null) {
            CharStyle newProperties = owner.properties.copy();

            // Only the clicked box is read, and every other flag keeps the value copied from the
            // old style.
            if (v == owner.boldCheckBox) {
                newProperties.setBold(owner.boldCheckBox.isChecked());
            }

            if (v == owner.italicCheckBox) {
                newProperties.setItalic(owner.italicCheckBox.isChecked());
            }

            if (v == owner.underlineCheckBox) {
                newProperties.setUnderlined(owner.underlineCheckBox.isChecked());
            }

            if (v == owner.strikeCheckBox) {
                newProperties.setStrike(owner.strikeCheckBox.isChecked());
            }

            // an element cannot be both superscript and subscript at once
            if (v == owner.superscriptCheckBox) {
                // The other box is unchecked and its flag cleared with it.
                owner.subscriptCheckBox.setChecked(false);
                newProperties.setSubscript(Boolean.FALSE);
                newProperties.setSuperscript(owner.superscriptCheckBox.isChecked());
            }

            if (v == owner.subscriptCheckBox) {
                owner.superscriptCheckBox.setChecked(false);
                newProperties.setSuperscript(Boolean.FALSE);
                newProperties.setSubscript(owner.subscriptCheckBox.isChecked());
            }

            // This runs before the assignment below, so the second argument is still the previous
            // style.
            owner.changeListener.onFormatChanged(newProperties, owner.properties);

            owner.properties = newProperties;
        }
    }

}
