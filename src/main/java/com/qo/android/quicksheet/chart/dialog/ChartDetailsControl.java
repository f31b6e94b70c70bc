/*
 * Builds the chart selector's view from the toolbox's categories and keeps, in static fields, the
 * listener and the container of the cells it made. create must run first: it fills content, which
 * setChartType walks to set each cell's selected state from the chart id in its tag. The state is
 * shared by all callers, so a second create replaces what the first one left.
 */
package com.qo.android.quicksheet.chart.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import java.util.List;

import unnamed.ChartDataSource;
import unnamed.ChartDetailsListener;
import unnamed.ChartTypeClickHandler;
import unnamed.ChartTypeItem;
import unnamed.ToolboxManager2;

/**
 * The chart selector's content: the kinds of chart by category, each a cell with its icon and
 * title. Picking a cell marks it as the chosen kind and tells the listener.
 */
public final class ChartDetailsControl {
    private static ChartDetailsListener listener;
    private static ViewGroup content;

    private ChartDetailsControl() {
    }

    public static View create(Context context, ChartDataSource data, ChartDetailsListener detailsListener) {
        listener = detailsListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root params are not applied until the caller
        // adds the view somewhere.
        View view = inflater.inflate(ResourceHelper.getLayoutId("chart_details_control"), null);
        content = (ViewGroup) view.findViewById(ResourceHelper.getViewId("scroller_content"));
        List categories = ToolboxManager2.getInstance(context).getCategories();
        for (int c = 0; c < categories.size(); c++) {
            ToolboxManager2.Category category = (ToolboxManager2.Category) categories.get(c);
            // Each category adds a title view and then one row holding all of its cells; passing
            // false leaves the attaching to the addView calls.
            TextView title = (TextView) inflater.inflate(ResourceHelper.getLayoutId("chart_subcategory_title"), content, false);
            title.setText(category.title);
            content.addView(title);
            ViewGroup row = (ViewGroup) inflater.inflate(ResourceHelper.getLayoutId("chart_grid_row"), content, false);
            for (int i = 0; i < category.items.size(); i++) {
                ChartTypeItem item = (ChartTypeItem) category.items.get(i);
                TextView cell = (TextView) inflater.inflate(ResourceHelper.getLayoutId("chart_grid_cell"), row, false);
                cell.setText(ResourceHelper.getStringId(item.titleKey));
                cell.setCompoundDrawablesWithIntrinsicBounds(0, ResourceHelper.getDrawableId(item.iconKey), 0, 0);
                // The tag holds the item so setChartType can later match cells to a chart id.
                cell.setTag(item);
                cell.setOnClickListener(new ChartTypeClickHandler(item));
                row.addView(cell);
            }
            content.addView(row);
        }
        return view;
    }

    /** Marks the chosen kind of chart when the selector opens (-1: none). */
    public static void selectChart(int chartId) {
        setChartType(chartId);
    }

    /** Marks a kind of chart as the chosen one. */
    public static void setChartType(int chartId) {
        // Before create has run, content is null and nothing is marked.
        if (content != null) {
            for (int r = 0; r < content.getChildCount(); r++) {
                // Only rows are containers; the category titles are plain text views and are
                // skipped.
                if (content.getChildAt(r) instanceof ViewGroup) {
                    ViewGroup row = (ViewGroup) content.getChildAt(r);
                    for (int i = 0; i < row.getChildCount(); i++) {
                        View cell = row.getChildAt(i);
                        // A cell is selected only when its item's id equals chartId, so every
                        // other cell is cleared; an id that no item has clears them all.
                        cell.setSelected(cell.getTag() instanceof ChartTypeItem && ((ChartTypeItem) cell.getTag()).chartId == chartId);
                    }
                }
            }
        }
    }

    public static ChartDetailsListener getListener() {
        return listener;
    }
}
