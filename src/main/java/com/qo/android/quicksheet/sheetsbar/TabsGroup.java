/*
 * Horizontal layout that keeps the index of the active tab and sets the selected state of each
 * child from it.
 */
package com.qo.android.quicksheet.sheetsbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of sheet tabs in the sheets bar. The active tab is marked selected, the others not.
 */
public class TabsGroup extends LinearLayout {
    /**
     * -1 marks no tab; an index past the last child also leaves every tab unselected.
     */
    private int activeTab = -1;

    public TabsGroup(Context context) {
        this(context, null);
    }

    public TabsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public final void setActiveTab(int index) {
        activeTab = index;
        markActiveTab();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A tab added after setActiveTab gets the right state too.
        markActiveTab();
    }

    private void markActiveTab() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == activeTab);
        }
    }
}
