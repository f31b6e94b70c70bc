/*
 * Hosts three numbering grids (bulleted mode 0, numbered mode 1, outline mode 2) stacked in one
 * container, with only the grid for the current mode visible. It also holds a pair of toggles that
 * switch between the first two modes, and a back control. It listens to its own grids, keeps the
 * bulleted and numbered grids in step, and passes each picked value on to selectionListener. The
 * constructor inflates the layout and then builds the views, so any override of inflateLayout or
 * initViews runs during construction; rebuildViews repeats the same two steps and restores saved
 * selections.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.qo.android.base.ResourceHelper;

import unnamed.NumberSelectionListener;

public class NumberingPickerView extends LinearLayout implements NumberSelectionListener {
    protected int mode;
    protected NumberingGridView bulletedGrid;
    protected NumberingGridView numberedGrid;
    protected NumberingGridView outlineGrid;
    protected ToggleButton leftToggle;
    protected ToggleButton rightToggle;
    private View singleToggleView;
    protected BackClickListener backListener;
    /**
     * Receives every picked value; it must be set before the first pick, because onNumberSelected
     * calls it without a null check.
     */
    public NumberSelectionListener selectionListener;

    public NumberingPickerView(Context context, int mode) {
        super(context);
        this.mode = mode;
        inflateLayout();
        initViews(context);
    }

    protected void inflateLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        layoutInflater.inflate(ResourceHelper.getLayoutId("sm_toolbox_numbering_picker"), this);
    }

    /**
     * Returns at once when the mode is unchanged. Mode 2 hides the two toggles and shows a
     * single-toggle view; modes 0 and 1 show the pair with the matching toggle checked.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            if (mode == 2) {
                singleToggleView.setVisibility(View.VISIBLE);
                leftToggle.setVisibility(View.GONE);
                rightToggle.setVisibility(View.GONE);

            } else {
                singleToggleView.setVisibility(View.GONE);
                leftToggle.setVisibility(View.VISIBLE);
                rightToggle.setVisibility(View.VISIBLE);

                leftToggle.setChecked(mode == 0);
                rightToggle.setChecked(mode == 1);
            }
            bulletedGrid.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            numberedGrid.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            outlineGrid.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            this.mode = mode;
        }
    }

    protected void initViews(Context context) {
        ViewGroup pickerContent = (ViewGroup) findViewById(ResourceHelper.getViewId("picker_content"));
        // Each grid reports picks back to this view, which syncs them and forwards them.
        bulletedGrid = new NumberingGridView(context, 0, this);

        numberedGrid = new NumberingGridView(context, 1, this);

        outlineGrid = new NumberingGridView(context, 2, this);

        bulletedGrid.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        numberedGrid.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        outlineGrid.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

        pickerContent.addView(bulletedGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pickerContent.addView(numberedGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pickerContent.addView(outlineGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        leftToggle = (ToggleButton) findViewById(ResourceHelper.getViewId("toggle_button_left"));
        rightToggle = (ToggleButton) findViewById(ResourceHelper.getViewId("toggle_button_right"));

        singleToggleView = findViewById(ResourceHelper.getViewId("toggle_button_single"));

        // Toggle click handlers are attached only when the starting mode is 0 or 1.
        if (mode == 2) {
            leftToggle.setVisibility(View.GONE);
            rightToggle.setVisibility(View.GONE);
        } else {
            singleToggleView.setVisibility(View.GONE);
            leftToggle.setChecked(mode == 0);
            rightToggle.setChecked(mode == 1);

            leftToggle.setOnClickListener(new NumberingPickerView$1(this));

            rightToggle.setOnClickListener(new NumberingPickerView$2(this));
        }
        findViewById(ResourceHelper.getViewId("back_layout")).setOnClickListener(new NumberingPickerView$3(this));
    }

    public final void setBackListener(BackClickListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Gives the same value to the numbered and bulleted grids, and each grid checks a button only
     * if the value is in its own range. For example, 103 checks numbered button 3 and clears the
     * bulleted grid, while 0 checks the none toggle in both.
     */
    public final void setSelectedValue(int selectedValue) {
        numberedGrid.setSelectedValue(selectedValue);
        bulletedGrid.setSelectedValue(selectedValue);
    }

    /**
     * onNumberSelected copies bulleted picks into the numbered grid's selectedValue, so the
     * numbered grid alone holds the latest value for modes 0 and 1. Example: picking bulleted 3
     * stores 3 there, and after the rebuild setSelectedValue(3) checks bulleted button 3 again.
     * The values are read before removeAllViews because initViews replaces all three grids.
     */
    public final void rebuildViews(Context context) {
        final int numberedNumberSelValue = numberedGrid.selectedValue;
        final int outLineNumberedSelValue = outlineGrid.selectedValue;
        this.removeAllViews();
        this.inflateLayout();
        this.initViews(context);
        // initViews has already applied the mode's visibility, so this call finds the mode
        // unchanged and returns.
        this.setMode(this.mode);
        this.setSelectedValue(numberedNumberSelValue);
        this.setOutlineValue(outLineNumberedSelValue);
    }

    public final void setOutlineValue(int selectedValue) {
        outlineGrid.setSelectedValue(selectedValue);
    }

    @Override
    public final void  onNumberSelected(int value) {
        // The clicked grid already shows the pick, so only the other of the bulleted and numbered
        // grids is updated; outline picks in mode 2 are not copied to any grid.
        if (mode == 0) {
            numberedGrid.setSelectedValue(value);
        } else if (mode == 1) {
            bulletedGrid.setSelectedValue(value);
        }
        selectionListener.onNumberSelected(value);
    }
}
