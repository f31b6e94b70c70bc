package unnamed;

import android.view.View;

// Dismisses the popup and reports the clicked item.
final class ItemClickListener2 implements View.OnClickListener {
	
	/**
	 * Reads popupWindow and itemListener from this toolbox.
	 */
	private ToolboxPopup toolbox;
	/**
	 * Same value given to setId on the item view.
	 */
	private int itemId;
	
	/**
	 * Window is closed before the listener runs, so the listener sees it closed.
	 */
	public final void onClick(View v) {
    	//dismiss popup
    	toolbox.popupWindow.dismiss();
    	
    	//call the item listener
    	if(toolbox.itemListener != null)
    		toolbox.itemListener.onItemSelected(itemId);
	}
	
	ItemClickListener2(ToolboxPopup toolbox, int itemId) {
		this.toolbox = toolbox;
		this.itemId = itemId;
	}
}
