/*
 * Builds a vertical column with a ColorButton above a 300-pixel-high RGBRainbowView. It hands the
 * rainbow both the shared listener set and the button, so dragging on the rainbow recolours the
 * button. The set is held by reference, so the rainbow also reaches listeners the picker adds
 * later.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.widget.LinearLayout;

import com.qo.android.quickcommon.ui.ColorButton;

import java.util.HashSet;

/**
 * The custom colour page of a colour picker: a button showing the colour and the rainbow it is
 * picked from. colorSet is the picker's set of ColorSelectionListeners; the rainbow passes the
 * colour picked to them.
 */
public class ExtendedRGBLayout extends LinearLayout {

    protected HashSet colorSet;
    protected RGBRainbowView rainbowView;
    protected ColorButton colorButton;

    public ExtendedRGBLayout(Context context, HashSet colorSet) {
        super(context);
        this.colorSet = colorSet;
        setOrientation(VERTICAL);
        // buildLayout may place its views with these params.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs last, after colorSet is stored, because the rainbow is built from it.
        buildLayout(context);
    }

    protected void buildLayout(Context context) {
        colorButton = new ColorButton(context);
        rainbowView = new RGBRainbowView(context, colorSet);
        rainbowView.linkedButton = colorButton;
        addView(colorButton);
        // The rainbow is full width and a fixed 300 pixels high, and its bitmap is rebuilt at
        // whatever size this gives it.
        addView(rainbowView, new LayoutParams(LayoutParams.MATCH_PARENT, 300));
    }
}
