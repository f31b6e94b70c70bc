/*
 * Tablet variant of the numbering grid that keeps the base click and selection logic but uses a
 * different layout, different button art and three rows of up to three buttons. The base
 * constructor calls inflateLayout and createButtons, so these overrides run during construction,
 * and this class declares no fields they depend on.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.CheckableImageButton;

import unnamed.NumberSelectionListener;

public class NumberingGridViewTablet extends NumberingGridView {
    public NumberingGridViewTablet(Context context, int mode, NumberSelectionListener listener) {
        super(context, mode, listener);
    }

    /**
     * Gives each button a 5-pixel top margin and no side margins before adding it to the row.
     */
    private void addButton(LinearLayout layout,int i,LinearLayout.LayoutParams params){
        params.setMargins(0, 5, 0, 0);
        layout.addView((View) buttons[i], params);
    }

    @Override
    protected final void inflateLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        layoutInflater.inflate(ResourceHelper.getLayoutId("ged_toolbox_numbering_picker_grid"), this);
    }

    @Override
    protected final void createButtons() {
        // Same sizes as the base grid: 10 slots, or 8 in mode 2.
        int len = mode != 2 ? 10 : 8;
        buttons = new Checkable[len];
        ToggleButton mDrawingObjectNoneButton = (ToggleButton) findViewById(ResourceHelper.getViewId("none_button"));
        // Only the tablet grid sets the none toggle's text color.
        mDrawingObjectNoneButton.setTextColor(Color.BLACK);
        mDrawingObjectNoneButton.setOnClickListener(this);
        buttons[0] = mDrawingObjectNoneButton;

        for (int i = 1; i < buttons.length; ++i) {
            String baseName = (mode == 0 ? "ged_tbox_list_bulleted_" : mode == 1 ? "ged_tbox_list_numbered_" : "ged_tbox_list_outline_numbered_") + i;
            // Icons use the style name plus an _icon suffix, for example
            // ged_tbox_list_numbered_3_icon for slot 3 in mode 1.
            String iconName = baseName + "_icon";
            CheckableImageButton checkableImageButton = new CheckableImageButton(this.getContext(), null);
            checkableImageButton.setBackgroundResource(ResourceHelper.getDrawableId("ged_tbox_button"));
            checkableImageButton.setImageResource(ResourceHelper.getDrawableId(iconName));
            checkableImageButton.setOnClickListener(this);
            buttons[i] = checkableImageButton;
        }

        final LinearLayout firstRow = (LinearLayout) findViewById(ResourceHelper.getViewId("grid_row_1"));
        final LinearLayout secondRow = (LinearLayout) findViewById(ResourceHelper.getViewId("grid_row_2"));
        final LinearLayout thirdRow = (LinearLayout) findViewById(ResourceHelper.getViewId("grid_row_3"));

        // Slots 1–3, 4–6 and 7 onward go to rows one, two and three at weight 0.33; in mode 2 the
        // third row holds only slot 7.
        for (int index = 1; index < 4; ++index) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.33f);
            this.addButton(firstRow,index,layoutParams);
        }

        for (int index = 4; index < 7; ++index) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.33f);
            this.addButton(secondRow,index,layoutParams);
        }

        for (int index = 7; index < buttons.length; ++index) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.33f);
            this.addButton(thirdRow,index,layoutParams);
        }
    }
}
