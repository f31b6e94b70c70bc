/*
 * Shows one tab of a tab bar as an inflated layout, with a text view inside a frame. Its look
 * depends on two things: whether it is selected, and whether the owning TabBarLayout reports it as
 * first, last or neither. updateState turns that into a style code of 1, 2 or 0 and applies the
 * matching background, margins and text color. Size changes go to an optional listener along with
 * the tab's left edge.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;

import unnamed.TabSizeListener;

public class TabView
    extends LinearLayout {

    private TextView textView;
    private FrameLayout tabLayout;
    String text;
    boolean selected;
    private TabBarLayout tabBar;
    /**
     * Set from outside this class; while it is null, size changes are not reported.
     */
    TabSizeListener sizeListener;

    public TabView(Context context, String text, boolean selected, TabBarLayout tabBar) {
        super(context);
        this.text = text;
        this.tabBar = tabBar;
        ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(ResourceHelper.getLayoutId("tab_view"), this, true);
        textView = (TextView)findViewById(ResourceHelper.getViewId("tab_text_view"));
        tabLayout = (FrameLayout)findViewById(ResourceHelper.getViewId("tab_layout"));
        textView.setText(text);
        updateState(selected, this);
    }

    /**
     * Style codes are 1 for the first tab, 2 for the last and 0 for a middle tab. Any other code
     * only swaps in the center background and leaves the margins as they were. Margins are changed
     * on the frame's existing LinearLayout params object.
     */
    private void applyActiveStyle(int styleCode) {
        android.widget.LinearLayout.LayoutParams layoutparams;
        switch(styleCode) {
        // An active end tab gets top margin -4, against 0 when inactive, so selecting the first
        // tab moves its frame up by 4 px.
        case 1:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_left_active"));
            layoutparams = (android.widget.LinearLayout.LayoutParams)tabLayout.getLayoutParams();
            layoutparams.topMargin = -4;
            layoutparams.rightMargin = 0;
            layoutparams.leftMargin = 0;
            break;

        case 2:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_right_active"));
            layoutparams = (android.widget.LinearLayout.LayoutParams)tabLayout.getLayoutParams();
            layoutparams.topMargin = -4;
            layoutparams.leftMargin = 0;
            layoutparams.rightMargin = 0;
            break;

        default:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_center_active"));
            break;

        // A selected middle tab goes from the inactive top margin of 5 to 4. Its margins of -3 on
        // the left and -1 on the right extend it into the space on each side.
        case 0:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_center_active"));
            layoutparams = (android.widget.LinearLayout.LayoutParams)tabLayout.getLayoutParams();
            layoutparams.topMargin = 4;
            layoutparams.rightMargin = -1;
            layoutparams.leftMargin = -3;
            break;
        }
        // Dark gray 51 for the selected tab, against light gray 183 for unselected ones.
        textView.setTextColor(Color.rgb(51, 51, 51));
    }

    /**
     * Uses the same code mapping as applyActiveStyle, with the inactive backgrounds. First and
     * middle tabs keep a 1 px right margin, and the last tab has none.
     */
    private void applyInactiveStyle(int styleCode) {
        android.widget.LinearLayout.LayoutParams layoutparams;
        switch(styleCode) {
        case 1:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_left_inactive"));
            layoutparams = (android.widget.LinearLayout.LayoutParams)tabLayout.getLayoutParams();
            layoutparams.topMargin = 0;
            layoutparams.rightMargin = 1;
            layoutparams.leftMargin = 0;
            break;

        case 2:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_right_inactive"));
            layoutparams = (android.widget.LinearLayout.LayoutParams)tabLayout.getLayoutParams();
            layoutparams.topMargin = 0;
            layoutparams.leftMargin = 0;
            layoutparams.rightMargin = 0;
            break;

        default:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_center_inactive"));
            break;

        case 0:
            tabLayout.setBackgroundResource(ResourceHelper.getDrawableId("sm_tbox_tab_center_inactive"));
            layoutparams = (android.widget.LinearLayout.LayoutParams)tabLayout.getLayoutParams();
            layoutparams.leftMargin = 0;
            layoutparams.rightMargin = 1;
            layoutparams.topMargin = 5;
            break;
        }
        textView.setTextColor(Color.rgb(183, 183, 183));
    }

    /**
     * Keeps the stored text and the shown label in step.
     */
    public final void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    /**
     * The tab argument is the one whose position is checked; the constructor passes this. isFirst
     * is tested before isLast, so a tab the bar reports as both first and last gets the first-tab
     * style.
     */
    public final void updateState(boolean selected, TabView tab) {
        this.selected = selected;
        if(selected) {
            if(tabBar.isFirst(tab)) {
                applyActiveStyle(1);
            } else
            if(tabBar.isLast(tab)) {
                applyActiveStyle(2);
            } else {
                applyActiveStyle(0);
            }
        } else
        if(tabBar.isFirst(tab)) {
            applyInactiveStyle(1);
        } else
        if(tabBar.isLast(tab)) {
            applyInactiveStyle(2);
        } else {
            applyInactiveStyle(0);
        }
    }

    /**
     * The listener gets the new width and the current left coordinate; the height is not passed
     * on.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if(sizeListener != null) {
            sizeListener.onSizeChanged(width, getLeft());
        }
    }
}
