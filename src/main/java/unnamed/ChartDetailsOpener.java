/*
 * Runnable that, when run, passes the chart id given to its constructor to
 * ChartDetailsControl.setChartType.
 */
package unnamed;

import com.qo.android.quicksheet.chart.dialog.ChartDetailsControl;

public final class ChartDetailsOpener
    implements Runnable
{
    private int chartId;

    public ChartDetailsOpener(int chartId)
    {
        this.chartId = chartId;
    }

    @Override
    public final void run()
    {
        ChartDetailsControl.setChartType(chartId);
    }
}
