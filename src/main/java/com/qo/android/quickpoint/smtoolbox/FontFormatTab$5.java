/*
 * Opens a single-choice dialog listing the tab's font faces in sorted order, with the face shown
 * in the face field preselected.
 */
package com.qo.android.quickpoint.smtoolbox;

import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;


import java.util.Arrays;
import java.util.Iterator;

import unnamed.FontFaceChoiceListener;
import unnamed.FontFormatTab;

public class FontFormatTab$5 implements View.OnClickListener {
    public final FontFormatTab tab;

    public FontFormatTab$5(FontFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        // The array is sized from size(), so the iterator must yield exactly that many faces.
        final String[] facesArr = new String[this.tab.fontFaces.size()];
        final Iterator iterator = this.tab.fontFaces.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            facesArr[i] = (String) iterator.next();
            ++i;
        }
        // Sorting comes before the index lookup and before the array reaches
        // FontFaceChoiceListener, so the checked row and the picked position refer to the same
        // order.
        Arrays.sort(facesArr);
        final ArrayAdapter dialogAdapter = new ArrayAdapter(this.tab.context, android.R.layout.simple_spinner_dropdown_item, (Object[]) facesArr);
        dialogAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final AlertDialog.Builder alertDlg = new AlertDialog.Builder(this.tab.context);
        final int index = FontFormatTab.findIndex(facesArr, (String) this.tab.fontFaceField.getText());
        // An empty face field opens the dialog with no row checked (-1) instead of the looked-up
        // index.
        alertDlg.setSingleChoiceItems(dialogAdapter, this.tab.fontFaceField.getText().equals("") ? -1 : index, new FontFaceChoiceListener(this, facesArr)).show();
        Logger.getLogger().verbose("TESTPOINT: Font Face dialog is opened [" + this.tab.fontFaceField.getText() + "]");
    }
}
