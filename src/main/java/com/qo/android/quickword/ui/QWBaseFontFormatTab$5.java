/*
 * Clears the highlight on click. The highlight button gets color 0 and a copy of the owner's
 * CharStyle gets NO_HIGHLIGHT_COLOR. The change listener, when present, receives new and old
 * styles, and the copy then replaces the owner's properties.
 */
package com.qo.android.quickword.ui;

import android.graphics.Color;
import android.view.View;

import unnamed.BaseFontFormatTab;
import unnamed.CharStyle;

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
        owner.highlightColorButton.setColor(0);
        final CharStyle newProperties = owner.properties.copy();
        newProperties.setHighlight(CharStyle.NO_HIGHLIGHT_COLOR);
        // Only the old style is edited; if it had no highlight, the listener sees it as black.
        if (owner.properties.getHighlight() == CharStyle.NO_HIGHLIGHT_COLOR) {
            owner.properties.setHighlight(Color.BLACK);
        }
        // the change listener may be absent
        if (owner.changeListener != null) {
            owner.changeListener.onFormatChanged(newProperties, owner.properties);
        }
        owner.properties = newProperties;
    }
}
