/*
 * Handles clicks on the header's back tab by calling the picker's back listener, and ignores them
 * when no listener has been set.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.view.View;

class NumberingPickerViewTablet$4 implements View.OnClickListener {
    private NumberingPickerViewTablet tablet;

    NumberingPickerViewTablet$4(NumberingPickerViewTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public void onClick(View view) {
        if (tablet.backListener != null) {
            tablet.backListener.onBackClicked();
        }
    }
}
