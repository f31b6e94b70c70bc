/*
 * Activity that shows the chart selector view and hands the choice back as the activity's result
 * code.
 */
package com.qo.android.quicksheet.chart.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.qo.android.base.ResourceHelper;

import unnamed.ChartDetailsListener;

/**
 * Picks the kind of chart to insert. It opens with the kind chosen before marked (extra
 * "ChartId", -1 for none) and ends with the picked kind's id as its result code; back ends it
 * with 0, which names no kind.
 */
public class ChartSelectorDlgActivity extends Activity implements ChartDetailsListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceHelper.getStringId("chart_select_chart"));
        // The view is built before selectChart, which needs the container that create stores.
        setContentView(ChartDetailsControl.create(this, null, this));
        ChartDetailsControl.selectChart(getIntent().getIntExtra("ChartId", -1));
        // The result is set at once so that leaving without a pick returns it.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onItemSelected(int chartId) {
        // The chosen id becomes the result code itself, and the activity closes.
        setResult(chartId);
        finish();
    }

    @Override
    public void onTypeChanged(int chartId) {
        ChartDetailsControl.setChartType(chartId);
    }

    @Override
    public void onPositionChanged(int width, int height) {
    }
}
