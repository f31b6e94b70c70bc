/*
 * Adapts BaseToolboxControl to the sheet screen. It supplies the layout names and the border tab
 * id, and uses the activity's drag toolbox view as host. createHost finds that view, hides it, and
 * registers this object as its tab-change, state and callback listener and on its tab strip.
 * createTabs and updateTabs add and re-title four tabs: font, alignment, border and cell. Every
 * other method passes through to toolbox, so createHost must run before any of them.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.dragtoolbox.ui.BaseDragToolbox;
import com.qo.android.quicksheet.dragtoolbox.border.control.QSBorderTabControl;
import com.qo.android.quicksheet.dragtoolbox.border.ui.QSBorderTabView;

import java.util.LinkedList;

import unnamed.BaseToolboxControl;
import unnamed.SheetModel;
import unnamed.ToolboxActions;
import unnamed.ToolboxCallback;
import unnamed.ToolboxHost;
import unnamed.ToolboxListener;
import unnamed.ToolboxStateListener;
import unnamed.ToolboxTabChangeListener;

/*
 * Manages initializing the quick sheet drag toolbox.
 */
public class QSDragToolboxControl extends BaseToolboxControl implements ToolboxStateListener, ToolboxCallback,
        ToolboxTabChangeListener, ToolboxActions {

    /**
     * Null until createHost runs.
     */
    public BaseDragToolbox toolbox;

    public QSDragToolboxControl(OfficeActivity activity, SheetModel model) {
        super(activity, model);
    }

    @Override
    public final int getCurrentTab() {
        return toolbox.getSelectedTab();
    }

    @Override
    protected final ToolboxHost createHost() {
        // Starts invisible; isShowing reports false until the toolbox is made visible.
        toolbox = (BaseDragToolbox) activity.findViewById(ResourceHelper.getViewId("drag_toolbox_base_id"));
        toolbox.setVisibility(View.INVISIBLE);

        toolbox.setTabChangeListener((ToolboxTabChangeListener) this);
        toolbox.setStateListener((ToolboxStateListener) this);
        toolbox.setToolboxCallback((ToolboxCallback) this);
        toolbox.tabStrip.listeners.add(this);

        return toolbox;
    }

    @Override
    public final void onShow() {
    }

    @Override
    protected final String getFontTabLayout() {
        return "tab_sm_font_format";
    }

    @Override
    public final void onHide() {
    }

    @Override
    protected final boolean isExpanded() {
        return toolbox.isExpanded();
    }

    @Override
    public final void onTabChanged() {
        // Any tab switch calls dismiss.
        dismiss();
    }

    @Override
    public final boolean isShowing() {
        // Visibility only; a visible toolbox can still be collapsed, which isOpen reports.
        return toolbox.getVisibility() == BaseDragToolbox.VISIBLE;
    }

    @Override
    public final void onToolboxChanged() {
        // Dismisses only when the toolbox is expanded after the change.
        if (toolbox.isExpanded()) {
            dismiss();
        }
    }

    @Override
    public final boolean isOpen() {
        return toolbox.isExpanded();
    }

    @Override
    protected final int getTabPosition() {
        return toolbox.tabStrip.pager.getPosition();
    }

    @Override
    protected final void updateTabs() {
        String text = activity.getString(ResourceHelper.getStringId("tbl_toolbox_font"));
        toolbox.setTabTitle(text, fontTabButton);

        text = activity.getString(ResourceHelper.getStringId("menu_dlg_alignment"));
        toolbox.setTabTitle(text, alignTabButton);

        text = activity.getString(ResourceHelper.getStringId("menu_qs_border_format"));
        toolbox.setTabTitle(text, borderTabButton);

        text = activity.getString(ResourceHelper.getStringId("menu_qs_cell"));
        toolbox.setTabTitle(text, cellTabButton);
    }

    @Override
    protected final void createTabs() {
        if (toolbox != null) {
            String font = activity.getString(ResourceHelper.getStringId("tbl_toolbox_font"));
            String alignment = activity.getString(ResourceHelper.getStringId("menu_dlg_alignment"));
            String border = activity.getString(ResourceHelper.getStringId("menu_qs_border_format"));
            String cell = activity.getString(ResourceHelper.getStringId("menu_qs_cell"));

            fontTabButton = toolbox.addTab(font, fontTabControl.fontTabView);
            // The page added is alignTabView's alignWidget, not alignTabView itself.
            alignTabButton = toolbox.addTab(alignment, alignTabView.alignWidget);
            borderTabButton = toolbox.addTab(border, borderTabControl.tabView);
            cellTabButton = toolbox.addTab(cell, cellTabControl.tabView);
        }
    }

    @Override
    public final void openToolbox() {
        toolbox.open();
    }

    @Override
    public final void closeToolbox() {
        toolbox.close();
    }

    @Override
    public final void toggleToolbox() {
        toolbox.toggle();
    }

    @Override
    public final void refreshToolbox() {
        toolbox.refresh();
    }

    @Override
    protected final int getBorderTabId() {
        return 26;
    }

    @Override
    protected final String getBorderTabLayout() {
        return "tab_sm_borders";
    }

    @Override
    protected final String getAlignTabLayout() {
        return "tab_sm_alignment";
    }

    @Override
    protected final String getCellTabLayout() {
        return "tab_sm_cell";
    }

    /**
     * Adds the listener to the font tab's listeners and the border tab's pickerListeners, creating
     * either list when it is null. The alignment and cell tabs are not given it. A null listener,
     * or a missing control or view, is skipped.
     */
    public final void addTabListener(ToolboxListener toolboxListener) {
    	
        if (toolboxListener != null) {
        	
            if (fontTabControl != null) {
            	
            	if (fontTabControl.fontTabView != null) {
            		
            		QSFontFormatTabView tabView = fontTabControl.fontTabView;
            		
                    if (toolboxListener != null) {
                    	
                        if (tabView.listeners == null) {
                            tabView.listeners = new LinkedList<ToolboxListener>();
                        }
                        
                        // The contains check means that adding the same listener twice leaves one
                        // entry.
                        if (!tabView.listeners.contains(toolboxListener)) {
                        	tabView.listeners.add(toolboxListener);
                        }
                    }
                }
            }
            if (borderTabControl != null) {
            	
            	if (borderTabControl.tabView != null) {
            		
            		QSBorderTabView tabView = borderTabControl.tabView;
            		
                    if (toolboxListener != null) {
                    	
                        if (tabView.pickerListeners == null) {
                            tabView.pickerListeners = new LinkedList<ToolboxListener>();
                        }
                        
                        if (!tabView.pickerListeners.contains(toolboxListener)) {
                        	tabView.pickerListeners.add(toolboxListener);
                        }
                    }
                }
            }
        }
    }

}
