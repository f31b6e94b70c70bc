/*
 * Handles a tap on a QuickPoint toolbar item that has no sub-items. Undo and redo leave the
 * toolbar open and subscribe the toolbox's undo listener, so later undoable operations refresh
 * those buttons. Any other item dismisses the toolbar. Every tap is then reported to the toolbox's
 * listener.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

final class QuickPointClickListener implements View.OnClickListener {

    private QuickPointToolbox toolbox;

    private int itemId;

    public final void onClick(View v) {
        boolean isUndoRedo = itemId == ResourceHelper.getMenuId("menu_quickpoint_undo") || itemId == ResourceHelper.getMenuId("menu_quickpoint_redo");
        if (isUndoRedo) {
            // subscribe the listener
            UndoManager.getInstance().addListener(toolbox.undoListener);
        } else {
            // dismiss the toolbar
            toolbox.dismissWindow();
        }

        // call the item listener
        toolbox.listener.onItemSelected(itemId);
    }

    QuickPointClickListener(QuickPointToolbox toolbox, int itemId) {
        // receive quickpoint toolbox reference
        this.toolbox = toolbox;

        this.itemId = itemId;
    }
}
