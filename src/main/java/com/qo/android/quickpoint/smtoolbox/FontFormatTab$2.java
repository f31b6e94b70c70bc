/*
 * Handles a click on the italic check box: it sends the style listener a new style state carrying
 * only the italic flag, and copies that flag into the tab's running style state.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.view.View;

import unnamed.FontFormatTab;
import unnamed.FontStyleState;

public class FontFormatTab$2 implements View.OnClickListener {
    private FontFormatTab tab;

    public FontFormatTab$2(final FontFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        final FontStyleState fsItalic = FontFormatTab.newStyleState();
        fsItalic.italic = this.tab.italicCheckBox.isChecked();
        this.tab.styleState.italic = this.tab.italicCheckBox.isChecked();
        this.tab.styleListener.onStyleChanged(fsItalic);
    }
}
