/*
 * Click handler for the picker's right toggle that keeps exactly one of the two toggles checked
 * and switches the picker to mode 1 whenever the right toggle ends up checked.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.view.View;

class NumberingPickerView$2 implements View.OnClickListener {
    private NumberingPickerView picker;

    NumberingPickerView$2(NumberingPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker.rightToggle.isChecked()) {
            picker.leftToggle.setChecked(false);
            picker.setMode(1);
        } else {
            if (!picker.leftToggle.isChecked()) {
                picker.rightToggle.setChecked(true);
            }
        }
    }
}
