/*
 * Keeps a spreadsheet screen's action bar in step with the sheet by listening for tab, selection,
 * mode, action, index, reset and progress events. Most updates are wrapped in small runnables
 * posted to the bar rather than applied in place. The tab handler stores whether row and column
 * editing are allowed, and the selection handler later applies those flags to the insert and
 * delete items. Undo and redo follow the shared undo container and are held back while any input
 * panel is open. The link items follow the hyperlink of the selected cell.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.UndoRedoContainer;

public final class HostActivity implements HideCallback, ItemSelectionListener, ViewListener, ContentListener, ModeListener, FreezeListener, SelectionListener, ActionListener
{
    // the sheet screen whose static action bar this keeps in step (the tablet's bar); its link
    // items LinkMenuShower and LinkMenuHider switch.
    public final QOStaticActionBar mActionBar;
    private final Quicksheet sheet;
    // 1 while a tab other than the first has put the bar in edit mode (EditFlagEnabler), 0 after
    // the bar was refreshed (ActionBarRefresher).
    public int actionFlag;
    public int selectedIndex;
    /**
     * Both flags start false, so the insert and delete items stay disabled on selection changes
     * until onTabSelected has run.
     */
    private boolean columnEditEnabled;
    private boolean rowEditEnabled;
    /**
     * The dialog started by onProgressStart. onProgressEnd needs it set, so it must be called
     * after onProgressStart.
     */
    private ThreadProgressDialog progressDialog;

    public HostActivity(Quicksheet sheet, QOStaticActionBar actionBar) {
        this.sheet = sheet;
        this.mActionBar = actionBar;
    }

    public final Quicksheet getSheetViewInstance() {
        return sheet;
    }

    // the options menu is built again from the bar's state.
    public final void refreshMenu() {
        sheet.updateMenu();
    }

    // undo, redo and the link items follow the sheet's state.
    public final void refreshState() {
        updateUndoRedoMenus();
        updateFreezeState();
    }

    /**
     * The three freeze items take enable and the unfreeze item takes its opposite. Items missing
     * from the bar are skipped.
     */
    private void updateFreezeMenus(boolean enable) {
        MenuItemData item = mActionBar.getMenuItem(ResourceHelper.getViewId("menu_quicksheet_freeze_panes"));
        if (item != null) {
            item.enabled = enable;
        }
        item = mActionBar.getMenuItem(ResourceHelper.getViewId("menu_quicksheet_freeze_top_row"));
        if (item != null) {
            item.enabled = enable;
        }
        item = mActionBar.getMenuItem(ResourceHelper.getViewId("menu_quicksheet_freeze_first_column"));
        if (item != null) {
            item.enabled = enable;
        }
        item = mActionBar.getMenuItem(ResourceHelper.getViewId("menu_quicksheet_unfreeze"));
        if (item != null) {
            item.enabled = !enable;
        }
    }

    /**
     * True only when no paste is in progress and the feature flag is on.
     */
    public static boolean isEnabled() {
        return !PasteHelper.isActive() && FeatureFlags.isEnabled();
    }

    private void updateFreezeState() {
        SheetController controller = sheet.getSheetController();
        SheetModel model = sheet.getSheetController().getSheetModel();
        // Only the top-left cell of the selection is checked for a hyperlink.
        Cell cell = model.getCell(model.selection.firstRow, model.selection.firstColumn);
        LinkTarget link = cell != null ? cell.getHyperlink() : null;
        boolean show = false;
        // Link items are shown for link types 3 and 1, and only outside edit mode. Every other
        // case hides them.
        if (link != null &&
            (link.getType() == 3 || link.getType() == 1))
        {
            if (!controller.isEditMode()) {
                show = true;
            }
        }
        if (show) {
            mActionBar.post(new LinkMenuShower(this));
        }
        else {
            mActionBar.post(new LinkMenuHider(this));
        }
    }

    @Override
    public final void onHidden() {
    }

    @Override
    public final void onItemSelected(int index) {
        sheet.onItemSelected(index);
        sheet.updateMenu();
    }

    @Override
    public final void onActionResult(ActionResult result) {
        updateUndoRedoMenus();
        updateFreezeState();
    }

    @Override
    public final void onSelectionChanged(CellRange model) {
        // While a paste is active, the bar is left unchanged.
        if (!PasteHelper.isActive()) {
            mActionBar.setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_insert_row"), this.rowEditEnabled);
            mActionBar.setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_delete_row"), this.rowEditEnabled);
            mActionBar.setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_insert_column"), this.columnEditEnabled);
            mActionBar.setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_delete_column"), this.columnEditEnabled);
            updateFreezeState();
        }
    }

    public final void updateUndoRedoMenus() {
        final boolean shown = sheet.getFunctionBuilder() != null && sheet.getFunctionBuilder().isPopupShowing();
        final boolean secShown = sheet.getFormulaKeypad() != null && sheet.getFormulaKeypad().isPanelVisible();
        final boolean ioShown = sheet.getSheetController().getInputBar().editor.isShown();
        // compute whether any of the above objects are open.
        final boolean anyOpen = shown || secShown || ioShown;
        // Undo is enabled only when the container allows it and no builder popup, keypad panel or
        // input editor is showing.
        final boolean undo = UndoRedoContainer.getInstance().canUndo() && !anyOpen;
        final boolean redo = UndoRedoContainer.getInstance().canRedo() && !anyOpen;
        mActionBar.post(new UndoRedoMenuUpdater(this, undo, redo));
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        // Tab 3 disables column editing and tab 4 disables row editing. The change reaches the bar
        // only at the next selection change.
        this.columnEditEnabled = (tabIndex != 3);
        this.rowEditEnabled = (tabIndex != 4);
        switch (tabIndex) {
            case 0:
                mActionBar.post(new ActionBarRefresher(this));
                break;
            default:
                // Tabs other than 0 change the bar only while the feature flag is on.
                if (FeatureFlags.isEnabled()) {
                    mActionBar.post(new EditFlagEnabler(this));
                }
                break;
        }
    }

    public final void updateFreezeAsync() {
        mActionBar.post(new FormatMenuUpdater(this));
    }

    @Override
    public final void onIndexChanged(int index) {
        // An index change enables the freeze items and disables unfreeze. onReset does the
        // reverse.
        updateFreezeMenus(true);
    }

    @Override
    public final void onModeChanged() {
        updateUndoRedoMenus();
    }

    @Override
    public final void onUpdate() {
        updateFreezeAsync();
    }

    @Override
    public final void onProgressStart() {
        // A dialog that is still showing is dismissed first, so only one is left on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ThreadProgressDialog(sheet, sheet.getString(ResourceHelper.getStringId("please_wait")), null);
        progressDialog.show();
        progressDialog.execute();
    }

    @Override
    public final void onProgressEnd() {
        progressDialog.dismiss();
    }

    @Override
    public final void onReset() {
        updateFreezeMenus(false);
    }

}
