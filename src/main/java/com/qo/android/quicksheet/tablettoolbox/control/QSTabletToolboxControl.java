/*
 * Connects the spreadsheet's format toolbox view to the shared toolbox logic of
 * BaseToolboxControl. The constructor finds the format menu item's view. createToolbox finds the
 * toolbox view in the activity and registers this object for tab-change and drag open/close
 * callbacks. createTabs fills the toolbox with font, alignment, borders and cell tabs built from
 * the base class's tab sources. The toolbox field is set only in createToolbox, and every method
 * except createTabs dereferences it without a null check, so createToolbox has to run before any
 * of them.
 */
package com.qo.android.quicksheet.tablettoolbox.control;

import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickcommon.tablettoolbox.BaseTabletToolbox;

import unnamed.BaseToolboxControl;
import unnamed.ToolboxContext;
import unnamed.ToolboxDragListener;
import unnamed.ToolboxOwner;
import unnamed.ToolboxStateListener;
import unnamed.ToolboxTabChangeListener;
import unnamed.ToolboxHost;

public final class QSTabletToolboxControl extends BaseToolboxControl
    implements ToolboxStateListener, ToolboxTabChangeListener, ToolboxDragListener
{
    /**
     * Assigned only in createToolbox and null until then; createTabs is the only method here that
     * guards against that.
     */
    private BaseTabletToolbox toolbox;
    /**
     * Anchor view passed to showInstantly. It is looked up once in the constructor, so the menu
     * view must already hold the format item when this control is built.
     */
    private View formatMenuItemView;
    
    public QSTabletToolboxControl(OfficeActivity activity, ToolboxContext toolboxContext, ToolboxOwner menuManager)
    {
        super(activity, toolboxContext);
        
        int menuItemId=ResourceHelper.getMenuItemId("menu_quicksheet_menu_format");
        formatMenuItemView=menuManager.menuView.getItemViewById(menuItemId);
    }
    
    @Override
    protected final String getFontTabName()
    {
        return "tab_ged_font_format";
    }

    @Override
    protected final ToolboxHost createToolbox()
    {
        // Looks the view up by resource name in the activity's current layout and casts it, so the
        // layout must contain a BaseTabletToolbox with that id. The same object is stored in the
        // field and returned as the ToolboxHost.
        toolbox=(BaseTabletToolbox)activity.findViewById(ResourceHelper.getViewId("tablet_toolbox"));
        toolbox.setTheme(1);
        
        // This object is registered for active-tab changes and for both drag directions of the
        // toolbox.
        toolbox.addOnActiveTabChangeListener(this);
        toolbox.addOnDragToolboxOpenListener(this);
        toolbox.addOnDragToolboxCloseListener(this);
        
        return toolbox;
    }
    
    @Override
    public final void onToolboxOpened()
    {
        // Tabs are refreshed only while the toolbox is visible. The same visibility check guards
        // onToolboxClosed and onToolboxRefreshed, and it is also the answer of isTabSwitchAllowed
        // and isToolboxVisibleForDrag.
        if(toolbox.isShown())
            refreshTabs();
    }

    @Override
    protected final int getDefaultTabIndex()
    {
        return 0;
    }

    @Override
    protected final String getBordersTabName()
    {
        return "tab_ged_borders";
    }
    
    @Override
    public final void onToolboxClosed()
    {
        if(toolbox.isShown())
            refreshTabs();
    }

    @Override
    protected final boolean isToolboxShown()
    {
        return toolbox.isShown();
    }

    @Override
    protected final int getActiveTabIndex()
    {
        return toolbox.getActiveTabIndex();
    }

    @Override
    protected final String getAlignmentTabName()
    {
        return "tab_ged_alignment";
    }
    
    @Override
    public final void onToolboxRefreshed()
    {
        if(toolbox.isShown())
            refreshTabs();
    }
    
    @Override
    public final boolean isTabSwitchAllowed()
    {
        return toolbox.isShown();
    }

    @Override
    protected final String getCellTabName()
    {
        return "tab_ged_cell";
    }

    @Override
    public final boolean isToolboxVisibleForDrag()
    {
        return toolbox.isShown();
    }
    
    @Override
    protected final void createTabs()
    {
        // If createToolbox has not run yet, nothing is added and the tab fields keep their
        // previous values.
        if(toolbox!=null)
        {
            String fontTabString=activity.getString(ResourceHelper.getStringId("tbl_toolbox_font"));
            String alignTabString=activity.getString(ResourceHelper.getStringId("menu_dlg_alignment"));
            String bordersTabString=activity.getString(ResourceHelper.getStringId("menu_qs_border_format"));
            String cellTabString=activity.getString(ResourceHelper.getStringId("menu_qs_cell"));
            
            // The order of the addTab calls fixes the tab order: font, alignment, borders, cell.
            // Only the font tab passes true, and borders uses its source's contentView where the
            // others use panel.
            fontTab=toolbox.addTab(fontTabString, fontTabSource.panel, true);
            alignmentTab=toolbox.addTab(alignTabString, alignmentTabSource.panel, false);
            bordersTab=toolbox.addTab(bordersTabString, bordersTabSource.contentView, false);
            cellTab=toolbox.addTab(cellTabString, cellTabSource.panel, false);
        }
    }
    
    @Override
    protected final void onTabsCreated()
    {
    }

    @Override
    public final void showToolbox()
    {
        // Shows the toolbox at once, anchored to the format menu item view; onDragOpened also goes
        // through here.
        toolbox.showInstantly(formatMenuItemView);
    }

    @Override
    public final void hideToolbox()
    {
        toolbox.hideInstantly();
    }

    @Override
    public final void onDragOpened()
    {
        showToolbox();
    }
    
    @Override
    public final void onDragClosed()
    {
        // Hides directly rather than through hideToolbox, which makes the same single call.
        toolbox.hideInstantly();
    }
}
