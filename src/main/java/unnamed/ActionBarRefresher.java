/*
 * Recomputes which action bar items the host shows, then hands off to further UI refresh. It
 * clears the host's action flag, which EditFlagEnabler sets to 1, reads the current Quicksheet,
 * and sets each editing item to visible or gone from FeatureFlags.isEnabled(); save also needs a
 * writable document URI. Print can only be hidden here, and pin to favorites is always hidden. The
 * document-ready state goes to the static action bar, a PinMenuUpdater is posted to the bar's
 * queue, and the host's menu and state are refreshed.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quicksheet.Quicksheet;

/**
 * Refreshes the visibility of the action bar items.
 */
public final class ActionBarRefresher implements Runnable {
    /**
     * Host whose action bar, action flag and sheet are read and updated on each run.
     */
    private HostActivity host;

    public ActionBarRefresher(HostActivity activity) {
        this.host = activity;
    }

    @Override
    public final void run() {
        final HostActivity h = host;
        h.actionFlag = 0;
        final Quicksheet s = h.getSheetViewInstance();

        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_undo"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_redo"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_add_link"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_edit_link"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_menu_format"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_row_col"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_freeze"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_new"), FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        // Save shows only when editing is enabled and the document is not read-only; if either
        // fails it is gone.
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_save"), FeatureFlags.isEnabled() && !MemoryUtils.isReadOnly(s.documentUri) ? View.VISIBLE : View.GONE);
        // Save as shows when editing is enabled or the document is read-only, so a read-only
        // document still offers saving under another name.
        h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_quicksheet_save_as"), FeatureFlags.isEnabled() || MemoryUtils.isReadOnly(s.documentUri) ? View.VISIBLE : View.GONE);

        // When print is available the print item keeps whatever visibility it already had.
        if (!PrintSupport.isPrintAvailable(s.getApplicationContext())) {
            h.mActionBar.setItemVisibility(ResourceHelper.getMenuId("menu_print"), View.GONE);
        }

        int pinFavoritesId = ResourceHelper.getMenuId("menu_pin_favorites");
        MemoryUtils.isReadOnly(s.documentUri);
        h.mActionBar.setItemVisibility(pinFavoritesId, View.GONE);
        QOStaticActionBar.setDocumentReady(s.isSheetReady());

        // Posted rather than run inline, so the pin update happens after this pass, when the bar
        // processes its queue.
        h.mActionBar.post(new PinMenuUpdater(h));

        h.refreshMenu();
        h.refreshState();
    }
}
