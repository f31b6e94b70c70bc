/*
 * Opens a single-choice dialog of font names when the font name selector is clicked. If the
 * owner's current name is missing from a copy of its names, it is added and the copy is re-sorted
 * with FontNameComparator. The current name's position is preselected, and the choice goes to a
 * FontNameChoiceListener holding the same list.
 */
package com.qo.android.quickword.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AbstractFontFormatTab;
import unnamed.FontNameChoiceListener;
import unnamed.FontNameComparator;

/**
 * Custom <code>OnClickListener</code> attached to the font name selector
 */
public class QWAbstractFontFormatTab$3 implements View.OnClickListener {
    public AbstractFontFormatTab owner;

    @Override
    public void onClick(View v) {
        List<String> allFontNames = new ArrayList<String>(owner.fontNames);
        if(!allFontNames.contains(owner.getFontName())){
            allFontNames.add(owner.getFontName());
            // Sorting happens only after an insertion; otherwise the copy keeps the owner's order.
            Collections.sort(allFontNames, new FontNameComparator(this));
        }
        ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_dropdown_item, allFontNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        // The index is taken from the sorted list, so for example adding B to [A, C] preselects
        // position 1.
        builder.setSingleChoiceItems(adapter,
            allFontNames.contains(owner.getFontName()) ? allFontNames.indexOf(owner.getFontName()) : 0,
             new FontNameChoiceListener(
                this,
                allFontNames)).show();
    }
}
