/*
 * Handles a click on the underline check box: it sends the style listener a new style state
 * carrying only the underline flag, and copies that flag into the tab's running style state.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.view.View;

import unnamed.FontFormatTab;
import unnamed.FontStyleState;

public class FontFormatTab$3 implements View.OnClickListener {
    private FontFormatTab tab;

    public FontFormatTab$3(final FontFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        final FontStyleState fsLine = FontFormatTab.newStyleState();
        fsLine.underline = this.tab.underlineCheckBox.isChecked();
        this.tab.styleState.underline = this.tab.underlineCheckBox.isChecked();
        this.tab.styleListener.onStyleChanged(fsLine);
    }
}
