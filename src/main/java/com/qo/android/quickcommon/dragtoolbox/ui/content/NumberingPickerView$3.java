/*
 * Forwards a click on the back area to the picker's back listener, and does nothing when none has
 * been set.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.view.View;

class NumberingPickerView$3 implements View.OnClickListener {
    private NumberingPickerView picker;

    NumberingPickerView$3(NumberingPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        if (picker.backListener != null) {
            picker.backListener.onBackClicked();
        }
    }
}
