/*
 * Fragment whose view comes from ChartDetailsControl. onCreateView builds the control with the
 * application context and the stored data and listener, then selects the chart index passed to the
 * constructor.
 */
package unnamed;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qo.android.quicksheet.chart.dialog.ChartDetailsControl;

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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = ChartDetailsControl.create(getActivity().getApplicationContext(), chartData, listener);        
        // Selection is applied only after create has built the control's view.
        ChartDetailsControl.selectChart(chartIndex);
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

}
