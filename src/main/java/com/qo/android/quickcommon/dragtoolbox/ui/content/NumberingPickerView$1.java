/*
 * Click handler for the picker's left toggle that keeps exactly one of the two toggles checked and
 * switches the picker to mode 0 whenever the left toggle ends up checked.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.view.View;

class NumberingPickerView$1 implements View.OnClickListener {
    private NumberingPickerView picker;

    NumberingPickerView$1(NumberingPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.leftToggle.isChecked()) {
            picker.rightToggle.setChecked(false);
            picker.setMode(0);
        } else {
            if (!picker.rightToggle.isChecked()) {
                picker.leftToggle.setChecked(true);
            }
        }
    }
}
