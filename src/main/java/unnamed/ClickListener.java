package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

/**
 * Click handler for quicksheet items that have no sub toolbar.
 */
final class ClickListener implements View.OnClickListener {
	//receive quicksheet toolbox reference
	private QuickSheetToolbox toolbox;
	
	/**
	 * Same value given to setId on the item view.
	 */
	private int itemId;
	
	/**
	 * The listener is told about the click before deciding whether to close.
	 */
	public final void onClick(View v) {
        //update last click time
		toolbox.lastClickTime = System.currentTimeMillis();
        
        // The listener may be null; the click is then not reported.
        if(toolbox.listener != null)
        	toolbox.listener.onItemSelected(itemId);
		
        // Undo and redo keep the toolbar open and refresh their own enabled state.
        if(itemId == ResourceHelper.getMenuId("menu_quicksheet_undo") || 
           itemId == ResourceHelper.getMenuId("menu_quicksheet_redo")) {
        	toolbox.longPressing = true;
            // reflect the action in the undo/redo state
            toolbox.onAction();
        }
        else
        	//dismiss unless a cell is being edited or find was chosen
        	if (!toolbox.editingCell && itemId != ResourceHelper.getMenuId("menu_quicksheet_find")) {
            // Find and any click while editing a cell leave the toolbar open.
            toolbox.dismissWindow() ;  
        	}
	}
	
	/**
	 * One instance is made per item view.
	 */
	ClickListener(QuickSheetToolbox toolbox, int itemId) {
		this.toolbox = toolbox;
		
		this.itemId = itemId;
	}
}
