/*
 * Handles a click on the strike check box: it sends the style listener a new style state carrying
 * only the strike flag, and copies that flag into the tab's running style state.
 */
package com.qo.android.quickpoint.smtoolbox;

import android.view.View;

import unnamed.FontFormatTab;
import unnamed.FontStyleState;

public class FontFormatTab$4 implements View.OnClickListener {
    private FontFormatTab tab;

    public FontFormatTab$4(final FontFormatTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(final View view) {
        final FontStyleState fsStrike = FontFormatTab.newStyleState();
        fsStrike.strike = this.tab.strikeCheckBox.isChecked();
        this.tab.styleState.strike = this.tab.strikeCheckBox.isChecked();
        this.tab.styleListener.onStyleChanged(fsStrike);
    }
}
