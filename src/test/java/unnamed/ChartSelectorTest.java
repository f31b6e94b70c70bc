package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qo.android.quicksheet.chart.dialog.ChartSelectorDlgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The chart selector, started as the chart toolbox starts it (extra "ChartId", for result 13). */
@RunWith(RobolectricTestRunner.class)
public class ChartSelectorTest {

    /**
     * setup() takes the activity through create, start and resume, so the cells exist and are
     * marked before the test looks at them.
     */
    private static ActivityController start(int chosenBefore) {
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), ChartSelectorDlgActivity.class);
        intent.putExtra("ChartId", chosenBefore);
        return Robolectric.buildActivity(ChartSelectorDlgActivity.class, intent).setup();
    }

    // the cell that shows a kind of chart.
    private static View cellOf(Activity a, int chartId) {
        // Only two levels are searched, the rows under scroller_content and their direct children;
        // a tagged view nested deeper is not found, and null is returned.
        ViewGroup rows = (ViewGroup) a.findViewById(com.qo.android.R.id.scroller_content);
        for (int r = 0; r < rows.getChildCount(); r++) {
            if (rows.getChildAt(r) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) rows.getChildAt(r);
                for (int i = 0; i < row.getChildCount(); i++) {
                    Object tag = row.getChildAt(i).getTag();
                    if (tag instanceof ChartTypeItem && ((ChartTypeItem) tag).chartId == chartId) {
                        return row.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void theKindChosenBeforeIsMarkedAndBackPicksNone() {
        Activity a = (Activity) start(2).get();
        assertTrue(cellOf(a, 2).isSelected());
        assertTrue(!cellOf(a, 1).isSelected());
        // Back must cancel, and getChartType must give null for the cancel code, so a caller
        // reading the result as a chart id gets no chart.
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(a).getResultCode());
        assertNull(ToolboxManager2.getInstance(a).getChartType(Shadows.shadowOf(a).getResultCode()));
    }
}
