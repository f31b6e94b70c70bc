/*
 * Tap handler for a PopupToolbar item that has sub-items: it toggles that item's sub toolbar.
 */
package unnamed;

import android.view.View;

final class SubItemClickListener implements View.OnClickListener {
    private PopupToolbar owner;
    private int itemId;

    SubItemClickListener(PopupToolbar owner, int itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    public final void onClick(View view) {
        if (owner.isSubToolbarShowing()) {
            owner.subToolbar.dismiss();
            // A second tap on the item anchoring the open sub toolbar only closes it; another
            // parent item closes it and opens its own.
            if (owner.subToolbar == null || (owner.subToolbar.anchorView.getId() == view.getId())) {
                return;
            }
        }
        owner.showSubToolbar(itemId, view);
    }
}
