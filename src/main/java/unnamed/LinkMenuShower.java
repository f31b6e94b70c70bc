/*
 * Sets link items for a cell that has a link: when HostActivity.isEnabled() is true, add link is
 * hidden and edit link shown.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

/**
 * Shows the edit and follow link items and hides the add link item.
 */
public final class LinkMenuShower implements Runnable {
    private HostActivity host;

    public LinkMenuShower(HostActivity activity) {
        this.host = activity;
    }

    @Override
    public final void run() {
        final HostActivity h = host;
        if (HostActivity.isEnabled()) {
            h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_add_link"), View.GONE);
            h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_edit_link"), View.VISIBLE);
        }

        // Outside the enabled check, so follow link is shown even when editing is disabled and add
        // and edit keep their old visibility.
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_follow_link"), View.VISIBLE);
    }
}
