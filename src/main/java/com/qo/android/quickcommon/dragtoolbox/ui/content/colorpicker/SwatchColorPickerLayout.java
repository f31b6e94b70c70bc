/*
 * Wraps a SwatchColorPickerView in a vertical layout padded 8 pixels on every side. The grid gets
 * the picker's shared listener set, so its taps reach the same listeners as the other pages.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.HashSet;

/**
 * The swatch page of a colour picker: the swatch grid inside its insets. colorSet is the picker's
 * set of ColorSelectionListeners, which a tap on a swatch is passed to.
 */
public class SwatchColorPickerLayout extends LinearLayout {

    protected HashSet colorSet;
    protected SwatchColorPickerView swatchView;

    public SwatchColorPickerLayout(Context context, HashSet colorSet) {
        super(context);
        this.colorSet = colorSet;
        setOrientation(VERTICAL);
        setInsets(8, 8, 8);
        // Runs after colorSet is stored, since the grid is given it.
        buildLayout(context);
    }

    /** Left and right, top, and bottom padding around the grid, in pixels. */
    public void setInsets(int sides, int top, int bottom) {
        setPadding(sides, top, sides, bottom);
    }

    protected void buildLayout(Context context) {
        swatchView = new SwatchColorPickerView(context);
        // The same set object is handed over, so the grid and the picker see the same listeners.
        swatchView.setColorSet(colorSet);
        addView(swatchView);
    }
}
