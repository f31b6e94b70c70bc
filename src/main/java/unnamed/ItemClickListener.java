/*
 * Click handler for a toolbar item without sub-items; it forwards its fixed id to
 * PopupToolbar.onItemClick, which notifies the selection listener.
 */
package unnamed;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private PopupToolbar owner;
    private int itemId;

    ItemClickListener(PopupToolbar owner, int itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    public final void onClick(View view) {
        owner.onItemClick(itemId);
    }
}
