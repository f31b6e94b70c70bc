/*
 * Lays tabs out in a row and tells a TabView whether it is the first or the last child.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.tabs;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of a toolbox's tabs (TabView): the first and the last tab are drawn with their own ends.
 */
public class TabBarLayout extends LinearLayout {

    public TabBarLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public final boolean isFirst(TabView tab) {
        return indexOfChild(tab) == 0;
    }

    public final boolean isLast(TabView tab) {
        // indexOfChild gives -1 for a tab not in the bar. With no children, count - 1 is also -1,
        // so without the first test a foreign tab would count as last.
        return getChildCount() > 0 && indexOfChild(tab) == getChildCount() - 1;
    }
}
