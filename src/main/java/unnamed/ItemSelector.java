/*
 * Runnable that selects one item from a list on the page control. The index must be valid for the
 * list, and the item must be a SelectableItem.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

import java.util.List;

public final class ItemSelector implements Runnable
{
    private PageControl control;
    private List items;
    private int index;
    
    public ItemSelector(final PageControl control, final List items, final int index) {
        super();
        this.control = control;
        this.items = items;
        this.index = index;
    }
    
    @Override
    public final void run() {
        ((SelectableItem)this.items.get(this.index)).selected = true;
        // The item's own flag is set first, then the control is told which item is selected.
        this.control.selectItem((SelectableItem)this.items.get(this.index));
        // The item is now selected, so the control no longer keeps it as pending.
        this.control.pendingItem = null;
        this.control.invalidateLayout();
    }
}
