/*
 * Shows a single-choice dialog of font names for the font name selector, using the owner's
 * context. When the current name is missing from a copy of the owner's names and is not empty, it
 * is added and the copy is re-sorted with BaseFontNameComparator. The current name is preselected,
 * and the choice goes to a BaseFontNameChoiceListener with the same list.
 */
package com.qo.android.quickword.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseFontFormatTab;
import unnamed.BaseFontNameChoiceListener;
import unnamed.BaseFontNameComparator;

/**
 * Custom <code>OnClickListener</code> attached to the font name selector
 */
public class QWBaseFontFormatTab$3 implements View.OnClickListener {
    public final BaseFontFormatTab owner;

    public QWBaseFontFormatTab$3(BaseFontFormatTab owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        List<String> allFontNames = new ArrayList<String>(owner.fontNames);
        // An empty name is never added, so for "" the copy keeps the owner's names and order.
        if(!allFontNames.contains(owner.getFontName()) && !owner.getFontName().equals("")){
            allFontNames.add(owner.getFontName());
            Collections.sort(allFontNames, new BaseFontNameComparator(this));
        }
        ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(owner.context, android.R.layout.simple_spinner_dropdown_item, allFontNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        // When the name is empty and not listed, the index is -1 and nothing is checked.
        builder.setSingleChoiceItems(adapter,
            allFontNames.contains(owner.getFontName()) ? allFontNames.indexOf(owner.getFontName()) : -1,
             new BaseFontNameChoiceListener(
                this,
                allFontNames)).show();
    }
}
