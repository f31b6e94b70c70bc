/*
 * Toolbar button that cuts the current selection through the controller; it does not hide the
 * selection menu itself.
 */
package unnamed;

import android.view.View;

final class CutClickListener implements View.OnClickListener {	

	private SelectionController owner;
      
    CutClickListener(SelectionController owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
    	owner.cutSelection();
    }
}
