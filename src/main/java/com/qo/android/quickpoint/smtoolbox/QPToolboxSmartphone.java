/*
 * Hosts the font, paragraph and shape tabs in a drag toolbox found in the activity layout, and
 * carries out the base toolbox's show, collapse and dismiss requests on it. bindToolbox registers
 * this object for tab-change and state callbacks and turns dragging off. The constructor then adds
 * the three tabs and keeps their ids so refreshTabTitles can reload their titles from string
 * resources.
 */
package com.qo.android.quickpoint.smtoolbox;

import com.qo.logger.Logger;
import android.app.Activity;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;

import unnamed.BaseToolbox;
import unnamed.ToolboxHost;
import unnamed.ToolboxStateListener;
import unnamed.ToolboxTabChangeListener;

public class QPToolboxSmartphone extends BaseToolbox implements ToolboxStateListener, ToolboxTabChangeListener {
    public BaseDragToolbox dragToolbox;
    private int fontTabId;
    private int paragraphTabId;
    private int shapeTabId;

    public QPToolboxSmartphone(final Activity activity, int type) {
        super(activity, type);
        // dragToolbox and the tab containers are used as soon as super returns, so they must be
        // set by then; bindToolbox is where dragToolbox is assigned.
        this.fontTabId = this.dragToolbox.addTab(activity.getString(ResourceHelper.getStringId("tbl_toolbox_font")), this.fontTab.container);
        this.paragraphTabId = this.dragToolbox.addTab(activity.getString(ResourceHelper.getStringId("tbl_toolbox_paragraph")), this.paragraphTab.container);
        this.shapeTabId = this.dragToolbox.addTab(activity.getString(ResourceHelper.getStringId("sm_tbox_tab_shape")), this.shapeTab.container);
    }

    @Override
    protected final ToolboxHost getToolbox() {
        return this.dragToolbox;
    }

    @Override
    public final void onToolboxOpened() {
        Logger.getLogger().verbose("TESTPOINT: Toolbox is opened");
    }

    @Override
    protected final void bindToolbox(Activity activity) {
        this.dragToolbox = (BaseDragToolbox) activity.findViewById(ResourceHelper.getViewId("drag_toolbox_layout_id"));
        this.dragToolbox.setTabChangeListener((ToolboxTabChangeListener)this);
        this.dragToolbox.setStateListener((ToolboxStateListener)this);
        this.dragToolbox.draggable = false;
    }

    @Override
    public final void onToolboxClosed() {
        Logger.getLogger().verbose("TESTPOINT: Toolbox is closed");
    }

    @Override
    public final boolean isToolboxShown() {
        return this.dragToolbox.isShown();
    }

    @Override
    public final boolean isToolboxExpanded() {
        return this.dragToolbox.isExpanded();
    }

    @Override
    public final void showToolbox() {
        // Each step runs only when needed, so calling this on a shown, expanded toolbox does
        // nothing.
        if (!this.dragToolbox.isShown()) {
            this.dragToolbox.show();
        }
        if (!this.dragToolbox.isExpanded()) {
            this.dragToolbox.expand();
        }
    }

    @Override
    public final void collapseToolbox() {
        if (this.dragToolbox.isExpanded()) {
            this.dragToolbox.collapse();
        }
    }

    @Override
    public final void restoreToolbox() {
        // Shows the toolbox without expanding it, unlike showToolbox.
        this.dragToolbox.show();
    }

    @Override
    public final void dismissToolbox() {
        // An expanded toolbox is collapsed through collapseImmediately before it is hidden, so a
        // later show starts collapsed.
        if (this.dragToolbox.isExpanded()) {
            this.dragToolbox.collapseImmediately();
        }
        this.dragToolbox.hide();
    }

    @Override
    public final void refreshTabTitles() {
        // Uses the ids saved in the constructor; the titles are read from resources again each
        // time.
        this.dragToolbox.setTabTitle(this.activity.getString(ResourceHelper.getStringId("tbl_toolbox_font")), this.fontTabId);
        this.dragToolbox.setTabTitle(this.activity.getString(ResourceHelper.getStringId("tbl_toolbox_paragraph")), this.paragraphTabId);
        this.dragToolbox.setTabTitle(this.activity.getString(ResourceHelper.getStringId("sm_tbox_tab_shape")), this.shapeTabId);
    }
}
