package com.qo.android.quickword.ui;

import android.graphics.Color;
import android.view.View;

import com.qo.android.quickcommon.ui.HighlightColorButton;

import unnamed.AbstractFontFormatTab;
import unnamed.CharacterProperties;

/**
 * Custom <code>OnClickListener</code> that removes the highlight color
 */
public class QWAbstractFontFormatTab$5 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ((HighlightColorButton) null).setColor(0);

        // The cleared color goes on a clone, so the previous properties stay intact.
        CharacterProperties newProperties = ((AbstractFontFormatTab) null).characterProperties.clone();
        newProperties.setHighlightColor(CharacterProperties.NO_HIGHLIGHT_COLOR);
        // If the old properties already had no highlight, they are set to black, so old and new
        // values differ.
        if (((AbstractFontFormatTab) null).characterProperties
            .getHighlightColor() == CharacterProperties.NO_HIGHLIGHT_COLOR) {
            ((AbstractFontFormatTab) null).characterProperties.setHighlightColor(Color.BLACK);
        }
        ((AbstractFontFormatTab) null).characterProperties = newProperties;

    }
}
