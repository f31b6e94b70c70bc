/*
 * A drag toolbox that holds the views of three table tabs, each given by its own setter. clearTab
 * hides whichever of them have been set and folds the toolbox up at once. selectTab(String) finds
 * a tab by the label text in the first child's tab row and opens the toolbox on it.
 */
package com.qo.android.quickword.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;

import unnamed.IMobileToolbarListener;
import unnamed.InsertTablePanel;
import unnamed.TableLayoutTab;
import unnamed.TableStylesTab;
import unnamed.ToolboxTabChangeListener;

/**
 * The word page's table toolbox (ReflowToolbar's): its tabs insert a table, lay the cursor's table
 * out and style it. Tabs are picked by their titles.
 */
public class QWDragTableToolbox extends BaseDragToolbox {
    private View insertPanel;
    private View layoutTab;
    private View stylesTab;

    public QWDragTableToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setInsertPanel(InsertTablePanel panel) {
        insertPanel = panel;
    }

    public final void setLayoutTab(TableLayoutTab tab) {
        layoutTab = tab;
    }

    public final void setStylesTab(TableStylesTab tab) {
        // The styles tab is kept as its view, while the insert panel and the layout tab are stored
        // as given.
        stylesTab = tab.getView();
    }

    /** A tap on a tab tells the listener. */
    public final void setTabListener(final IMobileToolbarListener listener) {
        setTabChangeListener(new ToolboxTabChangeListener() {
            @Override
            public void onTabChanged(int tab) {
                // The tab's index is not passed on; every tab change gives the listener the same
                // onClick().
                listener.onClick();
            }
        });
    }

    /** The tabs' contents go from the screen and fold up. */
    public final void clearTab() {
        // Tabs whose setter was never called are still null and are skipped.
        View[] tabs = {insertPanel, layoutTab, stylesTab};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                tabs[i].setVisibility(GONE);
            }
        }
        collapseImmediately();
    }

    /** Opens the toolbox on the tab with the title. */
    public final void selectTab(String title) {
        // The first child is taken as the tab row, each of its children holding a TextView with
        // the id tab_text_view. The title must match the label exactly, and when no tab matches,
        // nothing opens.
        ViewGroup tabBar = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView text = (TextView) tabBar.getChildAt(i).findViewById(ResourceHelper.getViewId("tab_text_view"));
            if (title.equals(text.getText().toString())) {
                // The base class's selectTab(int) switches to the tab, and open() then shows the
                // toolbox on it.
                selectTab(i);
                open();
                return;
            }
        }
    }

    /** The toolbox goes with its tab row. */
    public final void resetTabs() {
        hide();
    }
}
