/*
 * Removes the highlight on click. The highlight button is set to color 0, and the owner's
 * properties are replaced by a clone whose highlight is NO_HIGHLIGHT_COLOR.
 */
package com.qo.android.quickword.ui;

import android.graphics.Color;
import android.view.View;

import unnamed.AbstractFontFormatTab;
import unnamed.CharacterProperties;

/**
 * Custom <code>OnClickListener</code> that removes the highlight color
 */
public class QWAbstractFontFormatTab$5 implements View.OnClickListener {
    public AbstractFontFormatTab owner;

    @Override
    public void onClick(View v) {
        owner.highlightColorButton.setColor(0);

        CharacterProperties newProperties = owner.characterProperties.clone();
        newProperties.setHighlightColor(CharacterProperties.NO_HIGHLIGHT_COLOR);
        if (owner.characterProperties
            .getHighlightColor() == CharacterProperties.NO_HIGHLIGHT_COLOR) {
            // Only the old object is changed, after the clone was taken, so the new properties
            // stay unhighlighted.
            owner.characterProperties.setHighlightColor(Color.BLACK);
        }
        owner.characterProperties = newProperties;

    }
}
