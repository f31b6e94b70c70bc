package unnamed;

import android.view.View;

/**
 * Toggles the sub toolbar for an item that has sub items.
 */
final class ToolClickListener implements View.OnClickListener {

    private QuickPointToolbox toolbox;

    private int itemId;

    /**
     * Clicking the button that opened the sub toolbar only closes it; another button switches to
     * that button's sub toolbar.
     */
    public final void onClick(View v) {
        if (toolbox.isSubToolbarShowing()) {
            toolbox.subToolbar.dismissWindow();
            // The null check comes after dismissWindow() has already used subToolbar.
            if (toolbox.subToolbar == null || toolbox.subToolbar.anchorView.getId() == v.getId())
                return; // this is to prevent from issue: hide then show when click on the same button
        }
        toolbox.showSubToolbar(itemId, v);
    }

    /**
     * One instance is made per item view.
     */
    ToolClickListener(QuickPointToolbox toolbox, int itemId) {
        // capture quickpoint toolbox reference
        this.toolbox = toolbox;

        this.itemId = itemId;
    }
}
