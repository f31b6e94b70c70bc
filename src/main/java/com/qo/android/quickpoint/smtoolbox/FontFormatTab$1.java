/*
 * Handles a click on the bold check box: it sends the style listener a new style state carrying
 * only the bold flag, and copies that flag into the tab's running style state.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.view.View;

import unnamed.FontFormatTab;
import unnamed.FontStyleState;

public class FontFormatTab$1 implements View.OnClickListener {
    private FontFormatTab tab;

    public FontFormatTab$1(final FontFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        final FontStyleState fsBold = FontFormatTab.newStyleState();
        fsBold.bold = this.tab.boldCheckBox.isChecked();
        this.tab.styleState.bold = this.tab.boldCheckBox.isChecked();
        this.tab.styleListener.onStyleChanged(fsBold);
    }
}
