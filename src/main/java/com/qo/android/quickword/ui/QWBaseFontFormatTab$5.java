package com.qo.android.quickword.ui;

import android.graphics.Color;
import android.view.View;

import unnamed.BaseFontFormatTab;
import unnamed.CharacterProperties;

/**
 * Custom <code>OnClickListener</code> that removes the highlight color
 */
public class QWBaseFontFormatTab$5 implements View.OnClickListener {
    private BaseFontFormatTab owner;

    public QWBaseFontFormatTab$5(BaseFontFormatTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The button shows 0 while the properties get NO_HIGHLIGHT_COLOR.
        owner.highlightColorButton.setColor(0);
        final CharacterProperties newProperties = owner.properties.clone();
        newProperties.setHighlightColor(CharacterProperties.NO_HIGHLIGHT_COLOR);
        // If no highlight was set before, the old properties are set to black so the listener sees
        // a difference between old and new.
        if (owner.properties.getHighlightColor() == CharacterProperties.NO_HIGHLIGHT_COLOR) {
            owner.properties.setHighlightColor(Color.BLACK);
        }
        // the change listener may be absent
        if (owner.changeListener != null) {
            owner.changeListener.onPropertiesChanged(newProperties, owner.properties);
        }
        // The new properties are stored even when no listener was told.
        owner.properties = newProperties;
    }
}
