/*
 * On click, sets ChartDetailsControl's chart type to this item's id, then reports that id as
 * selected to the control's listener if one is set. The listener is fetched at click time.
 */
package unnamed;

import android.view.View;

import com.qo.android.quicksheet.chart.dialog.ChartDetailsControl;

public final class ChartTypeClickHandler
    implements android.view.View.OnClickListener
{
    private ChartTypeItem chartType;

    public ChartTypeClickHandler(ChartTypeItem chartTypeItem)
    {
        chartType = chartTypeItem;
    }

    @Override
    public final void onClick(View view)
    {
        ChartDetailsControl.setChartType(chartType.chartId);
        if (ChartDetailsControl.getListener() != null)
        {
            ChartDetailsControl.getListener().onItemSelected(chartType.chartId);
        }
    }
}
