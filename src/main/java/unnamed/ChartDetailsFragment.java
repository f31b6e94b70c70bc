package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.qo.android.quicksheet.chart.dialog.ChartDetailsControl;

/**
 * Hosts the chart details control and selects a chart when the view is made.
 */
public final class ChartDetailsFragment extends Fragment
{
    private ChartDataSource chartData;
    private ChartDetailsListener listener;
    private int chartIndex;
    
    public ChartDetailsFragment(ChartDataSource data, int chartIndex, ChartDetailsListener listener)
    {
        this.chartData = data;
        this.listener = listener;                
        this.chartIndex = chartIndex;
    }

    @Override
    public final View a_3()
    {
        View view = ChartDetailsControl.create(a_4.getApplicationContext(), chartData, listener);        
        // Selection runs after the control is created.
        ChartDetailsControl.selectChart(chartIndex);
        return view;
    }

    @Override
    public final void b(Bundle bundle)
    {
        super.b(bundle);
    }

}
