/*
 * Runs the choice made in the selection context dialog. It matches the chosen label against the
 * localized strings for stop selecting, cut, copy, paste, undo and redo, calls the matching
 * controller action, then dismisses the dialog. Matching is by text, so the items must be exactly
 * those localized strings.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.content.DialogInterface;

import com.qo.android.quickword.Quickword;

final class ContextMenuClickListener implements DialogInterface.OnClickListener {

	private SelectionController owner;
	private String[]            mItems;
	private Context context;
    
    ContextMenuClickListener(SelectionController owner, String []items, Context context) {
    	this.owner = owner;
    	mItems = items;
    	this.context = context;
    }

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// arg1 indexes the item array given at construction; a label that matches nothing only
		// dismisses the dialog.
		String menuItem = mItems[arg1];
		if (menuItem.equals(context.getString(ResourceHelper.getStringId("StopSelectingText")))) {
			owner.endSelection();
		} else if (menuItem.equals(context.getString(ResourceHelper.getStringId("menu_dlg_cut")))) {
			owner.cutSelection();
		} else if (menuItem.equals(context.getString(ResourceHelper.getStringId("menu_dlg_copy")))) {
			owner.copySelection();
		} else if (menuItem.equals(context.getString(ResourceHelper.getStringId("menu_dlg_paste")))) {
			owner.replaceWithClipboard();
		} else if (menuItem.equals(context.getString(ResourceHelper.getStringId("undo")))) {
			// Undo and redo end the selection before acting on the shared undo manager.
			owner.endSelection();
			Quickword.getUndoManager().undo();
		} else if (menuItem.equals(context.getString(ResourceHelper.getStringId("redo")))) {
			owner.endSelection();
			Quickword.getUndoManager().redo();
	   	}
		arg0.dismiss();
	}
}
