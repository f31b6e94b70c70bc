/*
 * On any message, moves focus to the first focusable view in the toolbar's item container;
 * ToolbarKeyListener posts these messages for D-pad keys.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class ToolbarHandler extends Handler {
    private PopupToolbar owner;

    ToolbarHandler(PopupToolbar owner) {
        this.owner = owner;
    }

    public final void handleMessage(Message message) {
        for (int i = 0; i < owner.itemContainer.getChildCount(); i++) {
            if (owner.itemContainer.getChildAt(i).isFocusable()) {
                owner.itemContainer.getChildAt(i).requestFocus();

                break;
            }
        }
    }
}
