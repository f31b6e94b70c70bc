/*
 * Drag toolbox with a chart selection tab and a properties tab, built from layout resources in the
 * constructor. Showing it launches ChartSelectorDlgActivity for a result with request code 13.
 * When a result names a chart kind, the base class inserts that chart. The selection tab's button
 * then takes the kind's icon and title and reopens the selector for that kind on click, and the
 * toolbox is expanded and shown.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import com.qo.android.quicksheet.chart.dialog.ChartSelectorDlgActivity;

public final class ChartToolboxDialog extends ChartDialogController
{
    private Activity activity;
    /**
     * Package-private so ChartTypeClickListener can collapse it before reopening the selector.
     */
    BaseDragToolbox toolbox;
    private View propertiesTab;
    private View selectChartTab;

    public ChartToolboxDialog(OfficeActivity activity)
    {
        super(activity);
        this.activity = activity;
        // The toolbox view must be in the activity's layout; a null here fails at the first
        // addTab.
        toolbox = (BaseDragToolbox)activity.findViewById(ResourceHelper.getViewId("chart_toolbox_id"));
        selectChartTab = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("chart_tab_select_chart"), null);
        toolbox.addTab(activity.getResources().getString(ResourceHelper.getStringId("chart_select_chart")), selectChartTab);
        propertiesTab = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId("chart_tab_properties"), null);
        toolbox.addTab(activity.getResources().getString(ResourceHelper.getStringId("chart_properties")), propertiesTab);
    }

    @Override
    public final void onShow()
    {
        startChartSelector(-1);
    }

    final void startChartSelector(int chartId)
    {
        Intent intent = new Intent();
        intent.setClass(activity, ChartSelectorDlgActivity.class);
        intent.putExtra("ChartId", chartId);
        activity.startActivityForResult(intent, 13);
    }

    @Override
    public final boolean isVisible()
    {
        return toolbox.isShown();
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The base call runs first, so the chart is inserted before the button changes, and its
        // result is always true.
        boolean handled = super.handleActivityResult(requestCode, resultCode, data);
        ToolboxManager2 manager = ToolboxManager2.getInstance(activity);
        ChartTypeItem item = manager.getChartType(resultCode);
        if(item != null)
        {
            int chosen = item.chartId;
            ChartTypeItem type = ToolboxManager2.getInstance(activity).getChartType(chosen);
            if(type != null)
            {
                Button button = (Button)selectChartTab.findViewById(ResourceHelper.getViewId("imageTextBtn"));
                Drawable drawable = activity.getResources().getDrawable(ResourceHelper.getDrawableId(type.iconKey));
                button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                button.setText(ResourceHelper.getStringId(type.titleKey));
                button.setOnClickListener(new ChartTypeClickListener(this, type));
            }
            // Expansion happens only when resultCode names a kind, so a result of 0 leaves the
            // toolbox as it was.
            toolbox.expand();
            toolbox.show();
        }
        return handled;
    }

    @Override
    public final void onHide()
    {
        toolbox.collapse();
        toolbox.hide();
    }
}
