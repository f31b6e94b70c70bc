/*
 * A tablet toolbox whose content layout is ged_tablet_insert_shapes_toolbox. It also builds a back
 * tab view with the back text in gray and a visible back icon, and a click on that view goes to
 * BackTabClickListener.
 */
package com.qo.android.quickcommon.tablettoolbox;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import unnamed.BackTabClickListener;

/**
 * Tablet insert toolbox.
 */
public class BaseInsertShapesTabletToolbox extends BaseTabletToolbox {
    private View tabView;
    private TextView tabNameView;
    private LayoutInflater layoutInflater;

    public BaseInsertShapesTabletToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base constructors do not initialize, so the subclass does it here.
        initialize(context);
    }

    /**
     * Initializes tab view with back tab click listener.
     *
     * @param context context to get layoutInflater
     */
    @Override
    public final void initialize(Context context) {
        // super inflates the content, or hides this view when the flag is off. The tab view below
        // is built in either case.
        super.initialize(context);

        layoutInflater = LayoutInflater.from(context);
        // The tab view is inflated with no parent and is only kept in a field here.
        tabView = layoutInflater.inflate(ResourceHelper.getLayoutId("ged_tablet_toolbox_tab_view"), null);

        tabNameView = (TextView) tabView.findViewById(ResourceHelper.getViewId("tab_name"));
        tabNameView.setText(ResourceHelper.getStringId("tbl_qw_toolbox_back"));
        // This gray matches the base class's defaultTextColor.
        tabNameView.setTextColor(Color.rgb(122, 122, 122));
        tabView.findViewById(ResourceHelper.getViewId("back_icon")).setVisibility(View.VISIBLE);
        tabView.setOnClickListener(new BackTabClickListener(this));
    }

    @Override
    protected final String getLayoutName() {
        return "ged_tablet_insert_shapes_toolbox";
    }
}
