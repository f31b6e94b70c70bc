/*
 * Toolbar button that replaces the current selection with the clipboard contents through the
 * selection controller.
 */
package unnamed;

import android.view.View;

final class PasteClickListener implements View.OnClickListener {	
	
    private SelectionController owner;
    
    PasteClickListener(SelectionController owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
    	owner.replaceWithClipboard();
    }
}
