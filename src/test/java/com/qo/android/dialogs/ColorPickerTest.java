/*
 * Opens ColorPickerDlg2 over a plain text editor activity and drives its three colour sources:
 * clicking adapter cells, toggling the recent and more panels, and dispatching touches to the
 * picker view. Each selection reaches the chosen list through the listener. Afterwards a fresh
 * RecentColorsAdapter built on the same activity is read to check which recent colours were kept.
 * Because chosen accumulates across every dialog a test opens, each assertion lists all colours
 * picked so far.
 */
package com.qo.android.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.PlainTextEditorAccess;
import com.qo.android.quickcommon.toolbox.QOColorPicker;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ColorSelectionListener;

/**
 * The colour dialog passes the colour chosen in its palette, its recent colours or its
 * free picker back to the listener, and keeps the recent colours newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private Activity editor;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final ArrayList<Integer> chosen = new ArrayList<Integer>();
    private final ColorSelectionListener listener = new ColorSelectionListener() {
        @Override
        public void onColorSelected(int color) {
            chosen.add(color);
        }
    };

    @Before
    public void setUp() throws Exception {
        editor = PlainTextEditorAccess.open(Files.createTempDirectory("colors").toFile(), "c.txt", "TEXT");
    }

    private ColorPickerDlg2 open() {
        ColorPickerDlg2 dialog = new ColorPickerDlg2(editor, listener, Color.WHITE);
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static View cell(ColorPickerDlg2 dialog, String grid, int position) {
        GridView view = (GridView) dialog.findViewById(ResourceHelper.getViewId(grid));
        // The grid is measured and laid out at 800 by 600 before a cell is asked for; the click is
        // then performed on the cell view itself, not through the grid.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void paletteAndRecentColoursPassTheColourBack() {
        ColorPickerDlg2 dialog = open();
        // Palette cell 1 is expected to be opaque red, and the pick also closes the dialog.
        cell(dialog, "color_gridview", 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(0xFFFF0000), chosen);
        assertFalse(dialog.isShowing());

        dialog = open();
        cell(dialog, "color_gridview", 5).performClick();
        assertEquals(Arrays.asList(0xFFFF0000, 0xFF0000FF), chosen);

        // The recent colours list the newest first; picking one passes it back and moves it first.
        dialog = open();
        dialog.findViewById(ResourceHelper.getViewId("recent_button")).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceHelper.getViewId("recent_color_gridview")).getVisibility());
        // After red then blue, the recent list reads blue, red, so cell 1 is red.
        cell(dialog, "recent_color_gridview", 1).performClick();
        assertEquals(Arrays.asList(0xFFFF0000, 0xFF0000FF, 0xFFFF0000), chosen);
        // Picking red again moves it first, so a new adapter built on the editor reads red, blue.
        RecentColorsAdapter recents = new RecentColorsAdapter(editor);
        assertEquals(0xFFFF0000, recents.getColor(0));
        assertEquals(0xFF0000FF, recents.getColor(1));
    }

    @Test
    public void theFreePickerPassesThePickedColourBack() {
        ColorPickerDlg2 dialog = open();
        dialog.findViewById(ResourceHelper.getViewId("more_button")).performClick();
        QOColorPicker picker = (QOColorPicker) dialog.findViewById(ResourceHelper.getViewId("color_pickerview"));
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The picker is laid out 360 wide and touched at x=120, y=0; the expected colour has hue
        // 119.666664 at full saturation and value.
        picker.layout(0, 0, 360, 100);
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 0, 0));
        int green = Color.HSVToColor(new float[] {119.666664f, 1f, 1f});
        assertEquals(1, chosen.size());
        // Green must match exactly, while red need only be below 10.
        assertEquals(Color.green(green), Color.green(chosen.get(0)));
        assertTrue(Color.red(chosen.get(0)) < 10);
        // The picked colour also becomes the first recent colour.
        assertEquals(chosen.get(0).intValue(), new RecentColorsAdapter(editor).getColor(0));
    }
}
