/*
 * Mutable record for one toolbar entry, filled from a Menu, from XML or by hand, and read by
 * PopupToolbar to build and update views; view caches the built view so later changes reach it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class MenuItemData {
    /**
     * Passed to LinearLayout.setOrientation by createItemView: 0 is horizontal, 1 vertical.
     */
    public int kind;
    public int itemId;
    public String title;
    public Drawable icon;
    public boolean enabled = true;
    boolean checkable;
    public int visibility = View.VISIBLE;
    public View view;

    public final int getItemId() {
        return itemId;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
