/*
 * Handles clicks and long clicks on the collapsed marketing toolbar's items, which are told apart
 * by view id. Ids 1 and 2 open the explore and support pages through the toolbar, and a long press
 * shows the item's name in a short toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.tablet.TabletMarketingToolbar;

/**
 * Items of the collapsed marketing toolbar: slot 1 opens the explore page and slot 2 the support
 * page; a long press names the item.
 */
public final class ToolbarItemClickListener implements View.OnClickListener, View.OnLongClickListener {
    private final TabletMarketingToolbar toolbar;

    public ToolbarItemClickListener(TabletMarketingToolbar toolbar, byte unused) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 1) {
            TabletMarketingToolbar.openUrl(toolbar, ResourceHelper.getStringId("explore_url"));
        } else if (v.getId() == 2) {
            TabletMarketingToolbar.openUrl(toolbar, ResourceHelper.getStringId("support_url"));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only id 1 gets the explore label; every other id, not just 2, gets the support label.
        int label = v.getId() == 1 ? ResourceHelper.getStringId("tbl_home_screen_explore")
                : ResourceHelper.getStringId("tbl_home_screen_support");
        Toast.makeText(TabletMarketingToolbar.contextOf(toolbar), label, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
