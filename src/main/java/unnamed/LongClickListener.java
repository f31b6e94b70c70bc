package unnamed;

import android.view.View;

/**
 * Long press shows the item's toast and consumes the event.
 */
final class LongClickListener implements View.OnLongClickListener {

    private QuickSheetToolbox toolbox;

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
    LongClickListener(QuickSheetToolbox toolbox, int itemId) {
        // capture toolbox
        this.toolbox = toolbox;
        this.itemId = itemId;
    }

}
