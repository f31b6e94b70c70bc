/*
 * Long-press handler for one PopupToolbar item: toasts the item's title and returns true, so the
 * press does not also count as a click.
 */
package unnamed;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    private PopupToolbar owner;
    private int itemId;

    ItemLongClickListener(PopupToolbar owner, int itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    public final boolean onLongClick(View view) {
        owner.showItemToast(itemId);

        return true;
    }
}
