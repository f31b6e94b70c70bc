/*
 * Opens a single-choice dialog of the tab's font sizes, first calling addCustomFontSize when the
 * size field holds a value that equals none of the listed sizes.
 */
package com.qo.android.quickpoint.smtoolbox;

import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;


import unnamed.FontFormatTab;
import unnamed.FontSizeChoiceListener;

public class FontFormatTab$6 implements View.OnClickListener {
    public final FontFormatTab tab;

    public FontFormatTab$6(FontFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        if (this.tab.fontSizeField.getText().toString().length() > 0) {
            // The field text is parsed as a Double, so non-numeric text throws
            // NumberFormatException here and the dialog never opens.
            final Double dTempText = new Double(this.tab.fontSizeField.getText().toString());
            final String[]      fontSizes   = this.tab.fontSizes;
            final int           length      = fontSizes.length;
            int                 find        = 0;

            for (int i = 0; i < length; i++) {
                final String fontSize = fontSizes[i];
                // Sizes are compared as numbers, not strings: a field of "10.0" matches a listed
                // "10" because both parse to 10.0, so no custom size is added.
                if (new Double(fontSize).equals(dTempText)) {
                    find = 1;
                    break;
                }
            }
            // The entered size is not one of the listed sizes
            if (find == 0) {
                FontFormatTab.addCustomFontSize(this.tab);
            }
        }
        // The adapter reads tab.fontSizes only after the custom-size step, so the dialog lists the
        // array as that step leaves it.
        final ArrayAdapter dialogAdapter = new ArrayAdapter(this.tab.context, android.R.layout.simple_spinner_dropdown_item, (Object[]) this.tab.fontSizes);
        dialogAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final AlertDialog.Builder alertDlg = new AlertDialog.Builder(this.tab.context);
        final int index = FontFormatTab.findIndex(this.tab.fontSizes, (String) this.tab.fontSizeField.getText());
        // As with the face dialog, an empty field means no row is preselected.
        alertDlg.setSingleChoiceItems(dialogAdapter, this.tab.fontSizeField.getText().equals("") ? -1 : index,
                new FontSizeChoiceListener(this)).show();
        Logger.getLogger().verbose("TESTPOINT: Font Size dialog is opened [" + this.tab.fontSizeField.getText() + "]");
    }
}
