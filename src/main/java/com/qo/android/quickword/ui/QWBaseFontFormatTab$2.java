/*
 * Shows a single-choice dialog of the owner's font faces when the font face selector is clicked.
 * The dialog is built on the owner's context, not the clicked view's. The current face is
 * preselected, and the pick goes to a BaseFontFaceChoiceListener together with the displayed list.
 */
package com.qo.android.quickword.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFontFaceChoiceListener;
import unnamed.BaseFontFormatTab;

/**
 * Custom <code>OnClickListener</code> attached to the font face selector
 */
public class QWBaseFontFormatTab$2 implements View.OnClickListener {
    public final BaseFontFormatTab owner;

    public QWBaseFontFormatTab$2(BaseFontFormatTab owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v){
        List<String> allFontFaces = new ArrayList<String>(owner.fontFaces);
        ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(owner.context, android.R.layout.simple_spinner_dropdown_item, allFontFaces);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        // If the current face is not in the list, the index is -1 and the dialog opens with no
        // item checked.
        builder.setSingleChoiceItems(adapter,
            allFontFaces.contains(owner.getFontFace()) ? allFontFaces.indexOf(owner.getFontFace()) : -1,
             new BaseFontFaceChoiceListener(
                 this,
                allFontFaces)).show();
    }
}
