package unnamed;

import android.view.View;

/**
 * Click handler for quicksheet items that open a sub toolbar.
 */
final class ClickListener2 implements View.OnClickListener {
	//receive quicksheet toolbox reference
	private QuickSheetToolbox toolbox;
	
	private int itemId;
	
	/**
	 * The sub toolbar is changed first and the listener is told afterwards.
	 */
	public final void onClick(View v) {
		//reset long clicking state
		toolbox.longPressing = false;
		
		//check if sub toolbar already shown
		if(toolbox.isSubToolbarShowing()) {
			// Closes the open sub toolbar; the same button then leaves it closed, any other opens
			// its own.
			toolbox.subToolbar.dismissWindow();
			// The null check comes after dismissWindow() has already used subToolbar.
			if(toolbox.subToolbar != null) {
				if(toolbox.subToolbar.anchorView.getId() != v.getId())
		        	toolbox.showSubToolbar(itemId, v);
			}	
		} else
        	toolbox.showSubToolbar(itemId, v);
        
        //listener
        if(toolbox.listener != null)
        	toolbox.listener.onItemSelected(itemId);
	}
	
	/**
	 * One instance is made per item view.
	 */
	ClickListener2(QuickSheetToolbox toolbox, int itemId) {
		this.toolbox = toolbox;
		
		this.itemId = itemId;
	}
}
