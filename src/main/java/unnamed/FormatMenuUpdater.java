/*
 * Enables the format item and the format menu item only while the sheet is ready and the bar
 * control is not editing; otherwise both are disabled. Each condition is read afresh from the
 * host's current sheet.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;

/**
 * Updates the format menu items depending on sheet editing state.
 */
public final class FormatMenuUpdater implements Runnable {
    private HostActivity host;

    public FormatMenuUpdater(HostActivity activity) {
        this.host = activity;
    }

    @Override
    public final void run() {
        final HostActivity h = host;
        int formatId = ResourceHelper.getMenuId("menu_quicksheet_format");
        // Example: a ready sheet with a cell edit in progress gives false, so the item is disabled
        // until editing ends and this runs again.
        boolean stateVisible = h.getSheetViewInstance().isSheetReady()
                && !h.getSheetViewInstance().getSheetController().getSheetView().barControl.isEditing();
        h.mActionBar.setItemEnabled(formatId, stateVisible);
        int menuFormatId = ResourceHelper.getMenuId("menu_quicksheet_menu_format");
        boolean menuFormatVisible = h.getSheetViewInstance().isSheetReady()
                && !h.getSheetViewInstance().getSheetController().getSheetView().barControl.isEditing();
        h.mActionBar.setItemEnabled(menuFormatId, menuFormatVisible);
    }
}
