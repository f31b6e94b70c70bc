/*
 * Tablet variant of the numbering picker that replaces the toggle pair with a header row of tabs:
 * a back tab plus either the numbered and bulleted tabs or the outline tab alone. Tab clicks go
 * through selectTab, which turns a tab index into a mode. setMode then swaps the visible grid,
 * restyles the tabs and rebuilds the header. initViews runs inside the base constructor, where it
 * creates the grids, the four tab views and the header, then forces one setMode pass. This class's
 * fields have no initializers, so the values initViews stores during the super constructor are
 * kept.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

public class NumberingPickerViewTablet extends NumberingPickerView{
    private LayoutInflater inflater;
    private LinearLayout headerHolder;
    public View numberedTab;
    public View bulletedTab;
    public View outlineTab;
    private View backTab;
    public View headerSeparator;
    public int selectedTab;
    public int selectedMode;

    public NumberingPickerViewTablet(Context context, int mode) {
        super(context,mode);
    }

    /**
     * Rebuilds the header as the back tab plus one tab, at weights 0.2 and 0.8. The header is
     * cleared first because a view can have only one parent, and the same tab views are re-added
     * on every call. Each tab's params are read after addView, which gives a view without params
     * the container's defaults, and are copied into new LinearLayout params that can carry a
     * weight.
     */
    private void layoutTwoTabs(View tabBack,View tab){
        headerHolder.removeAllViews();
        headerHolder.addView(tabBack);
        headerHolder.addView(tab);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabBack.getLayoutParams());
        layoutParams.weight = 0.2f;
        tabBack.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(tab.getLayoutParams());
        layoutParams2.weight = 0.8f;
        tab.setLayoutParams(layoutParams2);
        TextView mTabText = (TextView) tab.findViewById(ResourceHelper.getViewId("tab_name"));
        mTabText.setTextColor(Color.BLACK);
    }

    /**
     * Works like layoutTwoTabs but with three tabs at weights 0.2, 0.4 and 0.4, summing to 1; tab
     * text colors are left as setMode set them.
     */
    private void layoutThreeTabs(View tabBack,View leftTab, View rightTab){
        headerHolder.removeAllViews();
        headerHolder.addView(tabBack);
        headerHolder.addView(leftTab);
        headerHolder.addView(rightTab);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabBack.getLayoutParams());
        layoutParams.weight = 0.2f;
        tabBack.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(rightTab.getLayoutParams());
        layoutParams2.weight = 0.4f;
        rightTab.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(leftTab.getLayoutParams());
        layoutParams3.weight = 0.4f;
        leftTab.setLayoutParams(layoutParams3);
    }

    /**
     * Tab indices follow header order with numbered first: 0 picks mode 1, 1 picks mode 0, and any
     * other index picks mode 2.
     */
    final void selectTab(int selectedTab) {
        if (selectedTab == 0) {
            this.setMode(1);
        }else if (selectedTab == 1) {
            this.setMode(0);
        } else {
            this.setMode(2);
        }
    }

    @Override
    protected final void inflateLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        layoutInflater.inflate(ResourceHelper.getLayoutId("ged_toolbox_numbering_picker"), this);
    }

    @Override
    public final void setMode(int mode) {
        // Unlike the base version this never touches the toggles; it records the mode first, then
        // shows the matching grid and redraws the header.
        if (this.mode != mode) {
            this.mode = mode;
            bulletedGrid.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            numberedGrid.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            outlineGrid.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            // Inverse of selectTab: mode 1 gives tab 0, mode 0 gives tab 1, and any other mode
            // gives tab 2.
            int selectedTab = this.mode == 1 ? 0 : (this.mode == 0 ? 1 : 2);
            if (selectedTab == 0) {
                // The active tab shows its highlighter and black text, while the other gets no
                // highlighter and grey text (122, 122, 122).
                numberedTab.findViewById(ResourceHelper.getViewId("tab_highlighter")).setVisibility(View.VISIBLE);
                bulletedTab.findViewById(ResourceHelper.getViewId("tab_highlighter")).setVisibility(View.GONE);
                TextView mTabText = (TextView) numberedTab.findViewById(ResourceHelper.getViewId("tab_name"));
                mTabText.setTextColor(Color.BLACK);
                mTabText = (TextView) bulletedTab.findViewById(ResourceHelper.getViewId("tab_name"));
                mTabText.setTextColor(Color.rgb(122, 122, 122));
                layoutThreeTabs(backTab,numberedTab,bulletedTab);
            }else if (selectedTab == 1) {
                numberedTab.findViewById(ResourceHelper.getViewId("tab_highlighter")).setVisibility(View.GONE);
                bulletedTab.findViewById(ResourceHelper.getViewId("tab_highlighter")).setVisibility(View.VISIBLE);
                TextView mTabText = (TextView) numberedTab.findViewById(ResourceHelper.getViewId("tab_name"));
                mTabText.setTextColor(Color.rgb(122, 122, 122));
                mTabText = (TextView) bulletedTab.findViewById(ResourceHelper.getViewId("tab_name"));
                mTabText.setTextColor(Color.BLACK);
                layoutThreeTabs(backTab,numberedTab,bulletedTab);
            } else {
                // Outline mode shows only the back tab and the outline tab; the highlighters and
                // colors of the other two tabs keep their last state.
                layoutTwoTabs(backTab,outlineTab);
            }
        }
    }

    @Override
    protected final void initViews(Context context) {
        ViewGroup picker_content = (ViewGroup) findViewById(ResourceHelper.getViewId("picker_content"));
        // Tabs below are inflated with a null root, so they have no layout params until they are
        // added to the header.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tablet grids take this view as their listener, so picks flow through the inherited
        // onNumberSelected.
        bulletedGrid = new NumberingGridViewTablet(context, 0, this);
        numberedGrid = new NumberingGridViewTablet(context, 1, this);
        outlineGrid = new NumberingGridViewTablet(context, 2, this);
        bulletedGrid.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        numberedGrid.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        outlineGrid.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        picker_content.addView(bulletedGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        picker_content.addView(numberedGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        picker_content.addView(outlineGrid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        headerHolder = (LinearLayout) findViewById(ResourceHelper.getViewId("header_holder"));
        headerSeparator = findViewById(ResourceHelper.getViewId("header_separator"));
        // All four tabs come from the same layout and differ only in label, click handler and, for
        // the back tab, a visible back icon and grey text.
        numberedTab = inflater.inflate(ResourceHelper.getLayoutId("ged_tablet_toolbox_tab_view"), null);
        ((TextView) numberedTab.findViewById(ResourceHelper.getViewId("tab_name"))).setText(ResourceHelper.getStringId("tbl_qw_toolbox_numbered"));
        numberedTab.setOnClickListener(new NumberingPickerViewTablet$1(this));
        bulletedTab = inflater.inflate(ResourceHelper.getLayoutId("ged_tablet_toolbox_tab_view"), null);
        ((TextView) bulletedTab.findViewById(ResourceHelper.getViewId("tab_name"))).setText(ResourceHelper.getStringId("tbl_qw_toolbox_bulleted"));
        bulletedTab.setOnClickListener(new NumberingPickerViewTablet$2(this));
        outlineTab = inflater.inflate(ResourceHelper.getLayoutId("ged_tablet_toolbox_tab_view"), null);
        ((TextView) outlineTab.findViewById(ResourceHelper.getViewId("tab_name"))).setText(ResourceHelper.getStringId("tbl_qw_toolbox_outline_numbered"));
        outlineTab.setOnClickListener(new NumberingPickerViewTablet$3(this));
        backTab = inflater.inflate(ResourceHelper.getLayoutId("ged_tablet_toolbox_tab_view"), null);
        TextView mTabText = (TextView) backTab.findViewById(ResourceHelper.getViewId("tab_name"));
        mTabText.setText(ResourceHelper.getStringId("tbl_qw_toolbox_back"));
        mTabText.setTextColor(Color.rgb(122, 122, 122));
        View back_icon = backTab.findViewById(ResourceHelper.getViewId("back_icon"));
        back_icon.setVisibility(View.VISIBLE);
        backTab.setOnClickListener(new NumberingPickerViewTablet$4(this));
        final View tabBack = backTab;
        final View leftTab = numberedTab;
        final View rightTab = bulletedTab;
        final View outline = outlineTab;
        // The outline tab is added here, but both layout helpers clear the header before adding
        // their own tabs.
        headerHolder.addView(outline);
        // This first header layout is redone by the setMode call below.
        if (mode != 2) {
            layoutThreeTabs(tabBack,leftTab,rightTab);
        } else {
            layoutTwoTabs(tabBack, rightTab);
        }
        // Redraw the header for the starting mode; mode is cleared first so that setMode does not
        // return without touching the header.
        int startMode = mode;
        // Example: starting in mode 2, setMode(2) sees -1 and lays out the back and outline tabs.
        mode = -1;
        setMode(startMode);
    }
}
