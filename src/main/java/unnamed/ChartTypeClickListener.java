/*
 * On click, collapses the owning dialog's toolbox and reopens the chart selector with this item's
 * chart id as the ChartId extra.
 */
package unnamed;

import android.view.View;

final class ChartTypeClickListener
    implements android.view.View.OnClickListener
{
    private ChartTypeItem chartType;
    private ChartToolboxDialog dialog;

    ChartTypeClickListener(ChartToolboxDialog elementChartMainDialog, ChartTypeItem chartTypeItem)
    {
        dialog = elementChartMainDialog;
        chartType = chartTypeItem;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.toolbox.collapse();
        dialog.startChartSelector(chartType.chartId);
    }
}
