/*
 * Ignores the clicked view and acts through its controller: the search starts first, then the menu
 * is hidden through the controller's page control.
 */
package unnamed;

import android.view.View;

/**
 * Runs a web search on the selection, then closes the selection menu.
 */
final class WebSearchClickListener implements View.OnClickListener {	
	
    private SelectionController owner; 
    
    WebSearchClickListener(SelectionController owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
    	owner.webSearch();
    	owner.pageControl.hideSelectionMenu ();	 
    }
}
