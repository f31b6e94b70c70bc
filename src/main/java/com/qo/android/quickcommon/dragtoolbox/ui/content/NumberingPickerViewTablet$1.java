/*
 * Header tab click handler that asks the tablet picker to select tab 0, which selectTab maps to
 * mode 1.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.view.View;

class NumberingPickerViewTablet$1 implements View.OnClickListener {
    private NumberingPickerViewTablet tablet;

    NumberingPickerViewTablet$1(NumberingPickerViewTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public void onClick(View view) {
        tablet.selectTab(0);
    }
}
