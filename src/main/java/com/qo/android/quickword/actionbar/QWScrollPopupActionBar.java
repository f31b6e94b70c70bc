/*
 * Acts as its own toolbox click listener and forwards each click to mListener before anything
 * else. Because of that order, the undo and redo state it then reads from Quickword's undo manager
 * already reflects the action just run.
 */
package com.qo.android.quickword.actionbar;

import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOScrollPopupActionBar;
import com.qo.android.quickcommon.actionbar.QOToolboxClickListener;
import com.qo.android.quickword.Quickword;

/**
 * Scroll popup action bar (toolbox) of Quickword. Undo and redo clicks
 * refresh the undo/redo items, any other click dismisses the bar.
 */
public class QWScrollPopupActionBar extends QOScrollPopupActionBar
    implements QOToolboxClickListener
{
    public QWScrollPopupActionBar(View contentView_, QOToolboxClickListener listener_)
    {
        super(contentView_, listener_);
    }
    
    @Override
    public void onToolboxItemClicked(int menuItemId)
    {

        mListener.onToolboxItemClicked(menuItemId);
        
        // Menu ids are looked up by name on each click; a click on either undo or redo keeps the
        // bar open.
        int toolBarId_UndoMenuItem=ResourceHelper.getMenuItemId("menu_undo");
        int toolBarId_RedoMenuItem=ResourceHelper.getMenuItemId("menu_redo");
        boolean isUndoRedoOperation=false;
        
        if((menuItemId==toolBarId_UndoMenuItem) || (menuItemId==toolBarId_RedoMenuItem) )
        {
            isUndoRedoOperation=true;
        }
        
        
        if( isUndoRedoOperation)
        {
            // Each item is enabled exactly when the undo manager can still perform it. Example:
            // with nothing left to undo and one step to redo, undo is disabled and redo enabled.
            if(Quickword.getUndoManager().canUndo())
            {
                enableItem(ResourceHelper.getMenuItemId("menu_undo"), true);
            }
            else
            {
                enableItem(ResourceHelper.getMenuItemId("menu_undo"), false);
            }
            
            if(Quickword.getUndoManager().canRedo())
            {
                enableItem(ResourceHelper.getMenuItemId("menu_redo"), true);
            }
            else
            {
                enableItem(ResourceHelper.getMenuItemId("menu_redo"), false);
            }
        }
        else
        {
            // Any other item closes the bar after its action has been forwarded.
            dismiss();
        }
     }
}
