/*
 * Drives the tablet colour pages headlessly under Robolectric. Each test registers one listener
 * that appends every colour it receives to a list, and builds a page with that listener set. It
 * then sizes and lays out the page so its child views exist with real dimensions, fires clicks or
 * raw touch events, and checks what reached the list. The swatch test works on the grid the page
 * exposes. The rainbow test first puts its page inside a FrameLayout, so the page has a parent
 * when it is measured and laid out.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ColorSelectionListener;

/**
 * Tablet toolbox: a tap on a swatch of the tablet swatch page passes that colour to the
 * picker's listeners; the editors' palettes replace the shown colours. On the custom page the
 * colour under the finger shows in its button while dragging and is passed on when it lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class SwatchColorPickerTest {

    @Test
    public void aTappedSwatchPassesItsColourToTheListeners() {
        // Colours arrive in order, so picked.get(0) holds the first tap's colour and picked.get(1)
        // the second's.
        final List<Integer> picked = new ArrayList<Integer>();
        HashSet<ColorSelectionListener> listeners = new HashSet<ColorSelectionListener>();
        listeners.add(new ColorSelectionListener() {
            public void onColorSelected(int color) {
                picked.add(color);
            }
        });
        SwatchColorPickerLayoutTablet page = new SwatchColorPickerLayoutTablet(RuntimeEnvironment.getApplication(), listeners);
        SwatchColorPickerView grid = page.swatchView;
        // The grid's child at position 8 is read only after this measure and layout at 600 by 600,
        // which give the page and its grid their size and children.
        page.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 600, 600);

        grid.performItemClick(grid.getChildAt(8), 8, 8);
        assertEquals(SwatchColorPickerView.DEFAULT_COLORS[8], picked.get(0).intValue());

        // After the extended palette replaces the shown colours, the adapter reports 35 items. The
        // last one, position 34, is then clicked with a null view, and its colour still reaches
        // the listener.
        grid.setColors(SwatchColorPickerView.DEFAULT_EXTENDED_SWATCH_COLORS, 7);
        assertEquals(35, grid.getAdapter().getCount());
        grid.performItemClick(null, 34, 34);
        assertEquals(SwatchColorPickerView.DEFAULT_EXTENDED_SWATCH_COLORS[34], picked.get(1).intValue());
    }

    @Test
    public void theRainbowPassesTheColourUnderTheFingerWhenItLifts() {
        final List<Integer> picked = new ArrayList<Integer>();
        HashSet<ColorSelectionListener> listeners = new HashSet<ColorSelectionListener>();
        listeners.add(new ColorSelectionListener() {
            public void onColorSelected(int color) {
                picked.add(color);
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ExtendedRGBLayoutTablet page = new ExtendedRGBLayoutTablet(RuntimeEnvironment.getApplication(), listeners);
        parent.addView(page);
        parent.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 360, 800);
        RGBRainbowView rainbow = page.rainbowView;
        // Pressing at (0,0), the rainbow's top left corner, only shows white in the colour button
        // and passes nothing on. Lifting at the bottom row, height - 1, passes black.
        rainbow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(Color.WHITE, page.colorButton.getColor());
        assertEquals(0, picked.size());
        rainbow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, rainbow.getHeight() - 1, 0));
        assertEquals(Color.BLACK, picked.get(0).intValue());
    }
}
