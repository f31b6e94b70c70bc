/*
 * Sets link items for a cell with no link: when HostActivity.isEnabled() is true, add link is
 * shown and edit link hidden.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

/**
 * Shows the add link item and hides the edit and follow link items.
 */
public final class LinkMenuHider implements Runnable {
    private HostActivity host;

    public LinkMenuHider(HostActivity activity) {
        this.host = activity;
    }

    @Override
    public final void run() {
        final HostActivity h = host;
        if (HostActivity.isEnabled()) {
            h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_add_link"), View.VISIBLE);
            h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_edit_link"), View.GONE);
        }

        // Outside the enabled check, so follow link is hidden even when editing is disabled and
        // add and edit keep their old visibility.
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_follow_link"), View.GONE);
    }
}
