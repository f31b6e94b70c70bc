/*
 * Header tab click handler that asks the tablet picker to select tab 1, which selectTab maps to
 * mode 0.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.view.View;

class NumberingPickerViewTablet$2 implements View.OnClickListener {
    private NumberingPickerViewTablet tablet;

    NumberingPickerViewTablet$2(NumberingPickerViewTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public void onClick(View view) {
        tablet.selectTab(1);
    }
}
