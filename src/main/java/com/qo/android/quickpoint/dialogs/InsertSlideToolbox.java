/*
 * Tablet toolbox for inserting slides: it names its layout resource through getLayoutName and runs
 * the base initialize right after the super constructor; the initialize override only delegates.
 */
package com.qo.android.quickpoint.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import com.qo.android.quickcommon.tablettoolbox.BaseTabletToolbox;

public class InsertSlideToolbox extends BaseTabletToolbox {

    public InsertSlideToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.initialize(context);
    }

    @Override
    protected final String getLayoutName() {
        return "ged_tablet_insert_slide_toolbox";
    }

    @Override
    protected final void initialize(Context context) {
        super.initialize(context);
    }

}
