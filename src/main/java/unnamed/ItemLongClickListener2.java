package unnamed;

import android.view.View;

/**
 * Shows the item's toast on a long press and consumes it.
 */
final class ItemLongClickListener2 implements View.OnLongClickListener {

    // receive quickpoint toolbox reference
    private QuickPointToolbox toolbox;

    /**
     * Same value given to setId on the item view.
     */
    private int itemId;

    /* Show items title when on long click event occurs */
    public final boolean onLongClick(View v) {
        // call it
        toolbox.showItemToast(itemId);
        // Returning true stops a click from also firing after the long press.
        return true;
    }

    /**
     * One instance is made per item view.
     */
    ItemLongClickListener2(QuickPointToolbox toolbox, int itemId) {
        // capture toolbox
        this.toolbox = toolbox;
        this.itemId = itemId;
    }

}
