/*
 * Header tab click handler that asks the tablet picker to select tab 2, which selectTab maps to
 * mode 2.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.view.View;

class NumberingPickerViewTablet$3 implements View.OnClickListener {
    private NumberingPickerViewTablet tablet;

    NumberingPickerViewTablet$3(NumberingPickerViewTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public void onClick(View view) {
        tablet.selectTab(2);
    }
}
