/*
 * Opens a single-choice dialog of font faces when the font face selector is clicked. A copy of the
 * owner's faces gets the unknown-face entry at the front when the current properties report an
 * unknown face. The owner's current face is preselected, or the first entry when it is absent, and
 * the pick goes to a FontFaceChoiceListener built with that same list.
 */
package com.qo.android.quickword.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractFontFormatTab;
import unnamed.CharacterProperties;
import unnamed.FontFaceChoiceListener;

/**
 * Custom <code>OnClickListener</code> attached to the font face selector
 */
public class QWAbstractFontFormatTab$2 implements View.OnClickListener {
    public AbstractFontFormatTab owner;

    @Override
    public void onClick(View v) {
        // Working on a copy keeps the insertion below out of owner.fontFaces.
        List<String> allFontFaces = new ArrayList<String>(owner.fontFaces);

        // the current font face is unknown
        if (owner.characterProperties
             .getFontFace()
             .equals(CharacterProperties.UNKNOWN_FONT_FACE)) {
            // Index 0 is also the fallback selection used when the current face is not found.
            allFontFaces.add(0, CharacterProperties.UNKNOWN_FONT_FACE);
        }

        ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_dropdown_item, allFontFaces);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        //checking for currently populated fontface when the font dropdown list is opened
        int font =
            allFontFaces.contains(owner.getFontFace()) ? allFontFaces.indexOf(owner.getFontFace()) : 0;
        // The listener receives the same list object the adapter displays.
        builder.setSingleChoiceItems(adapter, font,
            new FontFaceChoiceListener(this, allFontFaces)).show();
    }
}
