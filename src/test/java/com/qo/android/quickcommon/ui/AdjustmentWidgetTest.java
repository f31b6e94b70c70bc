/*
 * Builds a QOAdjustmentWidget outside any layout and gives it the range 1 to 10 with step 1 and
 * the value 4. Its controls are then reached by child index: 1 is minus, 2 the text field, 3 plus.
 * The listener records every callback as a string, so the whole order of press, change, release
 * and set can be compared in one assert.
 */
package com.qo.android.quickcommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SliderListener;

/**
 * Toolbox fields: minus and plus step the value within its range and report the change;
 * a typed value is clamped and reported once; at the lower bound minus is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustmentWidgetTest {

    @Test
    public void stepsAndTypedValuesReachTheListenerWithinTheRange() {
        final List<String> events = new ArrayList<String>();
        QOAdjustmentWidget widget = new QOAdjustmentWidget(RuntimeEnvironment.getApplication());
        widget.initialize();
        widget.setRange(1, 10, 1);
        widget.setValue(4);
        widget.setListener(new SliderListener() {
            public void onSliderPress() { events.add("press"); }
            public void onSliderChange(double v) { events.add("change " + v); }
            public void onSliderRelease() { events.add("release"); }
            public void onSliderSet(double v) { events.add("set " + v); }
        });
        ViewGroup row = widget;
        // Plus steps 4 to 5, updates the field, and reports press, change 5.0 and release in that
        // order.
        row.getChildAt(3).performClick();
        assertEquals(5.0, widget.getValue(), 0);
        EditText field = (EditText) row.getChildAt(2);
        assertEquals("5", field.getText().toString());

        // A typed 25 is past the upper bound of 10. On the done action it is clamped to 10 and
        // reported once as set 10.0, with no press or release around it.
        field.setText("25");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(10.0, widget.getValue(), 0);
        assertEquals("[press, change 5.0, release, set 10.0]", events.toString());

        // At the lower bound minus is disabled, and setAtMinimum(true) disables it even while the
        // value is 3.
        widget.setValue(1);
        assertFalse(row.getChildAt(1).isEnabled());
        widget.setValue(3);
        widget.setAtMinimum(true);
        assertFalse(row.getChildAt(1).isEnabled());
    }
}
