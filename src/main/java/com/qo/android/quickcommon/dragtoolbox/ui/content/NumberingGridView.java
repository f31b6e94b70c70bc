/*
 * Shows a grid of checkable buttons for one list style (mode 0, 1 or 2) and turns button clicks
 * into a numeric value passed to a NumberSelectionListener. The constructor inflates a layout
 * before building the buttons, because createButtons looks up the none toggle and both rows in
 * that inflated layout. Slot 0 is the layout's none toggle with value 0. Slots 1 to 9 (1 to 7 in
 * mode 2) map to 1–9, 101–109 or 201–207 depending on the mode. onClick reports user picks, while
 * setSelectedValue sets the checked button from outside without calling the listener.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.ToggleButton;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.CheckableImageButton;

import unnamed.NumberSelectionListener;

public class NumberingGridView extends TableLayout implements View.OnClickListener {
    /**
     * Index 0 holds the none toggle; index n holds the button for style n, so the array length is
     * the number of styles plus one.
     */
    protected Checkable[] buttons;
    /**
     * Last value picked or set, kept even when it is outside this grid's range and no button shows
     * it; NumberingPickerView.rebuildViews reads it directly.
     */
    int selectedValue = 0;
    protected int mode = 0;
    private NumberSelectionListener listener;

    public NumberingGridView(Context context, int mode, NumberSelectionListener numberSelectionListener) {
        super(context);
        this.mode = mode;
        this.listener = numberSelectionListener;
        inflateLayout();
        createButtons();
    }

    /**
     * Unchecks every button, then checks only the one the value maps to, so a value outside the
     * mode's range, such as 103 in mode 0, leaves none checked. Example: mode 1 with 105 gives 105
     * % 10 = 5, so buttons[5]; 0 checks the none toggle in any mode.
     */
    public final void setSelectedValue(int i) {
        for (int index = 0; index < this.buttons.length; ++index)
            this.buttons[index].setChecked(false);
        selectedValue = i;
        if (i == 0)
            this.buttons[0].setChecked(true);
        else if ((mode == 0 && i > 0 && i <= 9))
            this.buttons[i].setChecked(true);
        else if (mode == 1 && i >= 101 && i <= 109)
            this.buttons[i % 10].setChecked(true);
        else if (mode == 2 && i >= 201 && i <= 207)
            this.buttons[i % 10].setChecked(true);
    }

    protected void createButtons() {
        // Mode 2 has seven styles plus none; the other modes have nine plus none.
        int len = mode != 2 ? 10 : 8;
        buttons = new Checkable[len];

        ToggleButton mDrawingObjectNoneButton = (ToggleButton) findViewById(ResourceHelper.getViewId("none_button"));
        mDrawingObjectNoneButton.setOnClickListener(this);
        buttons[0] = mDrawingObjectNoneButton;

        for (int i = 1; i < buttons.length; ++i) {
            String buttonName = (mode == 0 ? "sm_tbox_list_bulleted_" : mode == 1 ? "sm_tbox_list_numbered_" : "sm_tbox_list_outline_numbered_") + i;
            CheckableImageButton imageButton = new CheckableImageButton(getContext(), null);
            imageButton.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_btn_single_selector"));
            imageButton.setImageResource(ResourceHelper.getDrawableId(buttonName));
            imageButton.setOnClickListener(this);
            buttons[i] = imageButton;
        }

        final LinearLayout firstRow = (LinearLayout) findViewById(ResourceHelper.getViewId("grid_row_1"));
        final LinearLayout secondRow = (LinearLayout) findViewById(ResourceHelper.getViewId("grid_row_2"));

        // Slots 1–4 fill the first row and the rest (5–9, or 5–7 in mode 2) fill the second, each
        // at weight 0.2 with zero base width.
        for (int f = 1; f < 5; ++f) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            layoutParams.setMargins(5, 0, 0, 0);
            firstRow.addView((View) this.buttons[f], layoutParams);
        }

        for (int f = 5; f < buttons.length; ++f) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
            // The first button of the second row gets no left margin; the others keep a 5-pixel
            // gap, and every second-row button gets a 5-pixel top margin.
            layoutParams.setMargins(f == 5 ? 0 : 5, 5, 0, 0);
            secondRow.addView((View) this.buttons[f], layoutParams);
        }
    }

    protected void inflateLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        layoutInflater.inflate(ResourceHelper.getLayoutId("sm_toolbox_numbering_picker_grid"), this);
    }

    @Override
    public void onClick(final View view) {
        for (int index = 0; index < this.buttons.length; ++index) {
            if (view == this.buttons[index]) {
                // After each click only the clicked button stays checked: the others are cleared,
                // and a clicked button that reports unchecked is checked again without reporting
                // any value.
                if (this.buttons[index].isChecked()) {
                    // 0 means none; bulleted values start at 1, numbered at 101, outline numbered at 201
                    int value = index == 0 ? 0 : mode == 0 ? index : mode == 1 ? 101 + index - 1 : 201 + index - 1;
                    if (listener != null)
                        listener.onNumberSelected(value);
                    // The listener sees the new value before selectedValue is updated.
                    selectedValue = value;
                } else {
                    this.buttons[index].setChecked(true);
                }
            } else {
                this.buttons[index].setChecked(false);
            }
        }
    }
}
