package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ColorSelectionListener;

/**
 * Job 5 (tablet toolbox): a tap on a swatch of the tablet swatch page passes that colour to the
 * picker's listeners; the editors' palettes replace the shown colours.
 */
@RunWith(RobolectricTestRunner.class)
public class SwatchColorPickerTest {

    @Test
    public void aTappedSwatchPassesItsColourToTheListeners() {
        final List<Integer> picked = new ArrayList<Integer>();
        HashSet<ColorSelectionListener> listeners = new HashSet<ColorSelectionListener>();
        listeners.add(new ColorSelectionListener() {
            public void onColorSelected(int color) {
                picked.add(color);
            }
        });
        SwatchColorPickerLayoutTablet page = new SwatchColorPickerLayoutTablet(RuntimeEnvironment.getApplication(), listeners);
        SwatchColorPickerView grid = page.swatchView;
        page.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 600, 600);

        grid.performItemClick(grid.getChildAt(8), 8, 8);
        assertEquals(SwatchColorPickerView.DEFAULT_COLORS[8], picked.get(0).intValue());

        grid.setColors(SwatchColorPickerView.DEFAULT_EXTENDED_SWATCH_COLORS, 7);
        assertEquals(35, grid.getAdapter().getCount());
        grid.performItemClick(null, 34, 34);
        assertEquals(SwatchColorPickerView.DEFAULT_EXTENDED_SWATCH_COLORS[34], picked.get(1).intValue());
    }
}
