/*
 * Toolbar button that copies the current selection through the controller and then hides the
 * selection menu.
 */
package unnamed;

import android.view.View;

final class CopyClickListener implements View.OnClickListener {	
	
    private SelectionController owner;
       
    CopyClickListener(SelectionController owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
    	owner.copySelection();
    	owner.pageControl.hideSelectionMenu ();	 
    }
}
