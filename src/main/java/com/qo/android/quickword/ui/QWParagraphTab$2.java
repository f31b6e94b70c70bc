/*
 * Applies the alignment 13 when the justify button is clicked while checked; an unchecked button
 * does nothing. The alignment picker is updated, a clone of the owner's properties gets the new
 * paragraph style, and the change listener receives new and old properties before the clone is
 * stored.
 */
package com.qo.android.quickword.ui;

import android.view.View;

import unnamed.CharacterProperties;
import unnamed.ParagraphProperties;
import unnamed.ParagraphTab;

public class QWParagraphTab$2 implements View.OnClickListener {
    private ParagraphTab owner;

    public QWParagraphTab$2(ParagraphTab owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.justifyButton.isChecked()) {
            // 13 is the justified alignment
            owner.alignmentPicker.setCurrentAlignment(13);

            CharacterProperties newProperties = owner.properties.clone();
            ParagraphProperties paragraph = new ParagraphProperties();
            paragraph.alignment = 13;
            // The style comes from a fresh ParagraphProperties in which only alignment is set.
            newProperties.setParagraphStyle(new CharacterProperties(paragraph).getParagraphStyle());
            owner.changeListener.onPropertiesChanged(newProperties, owner.properties);
            owner.properties = newProperties;
        }
    }

}
