package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.UndoRedoContainer;
import com.qo.android.quickword.Quickword;

/**
 * Listens for sheet, tab, mode, freeze and progress events and keeps the action bar menu items in
 * step with them.
 */
public final class HostActivity implements HideCallback, ItemSelectionListener, ViewListener, ContentListener, ModeListener, FreezeListener, SelectionListener, ActionListener
{
    public int selectedIndex;
    private boolean columnEditEnabled;
    private boolean rowEditEnabled;
    private ThreadProgressDialog progressDialog;

    /**
     * Freeze panes, freeze top row and freeze first column take the given state, while unfreeze
     * takes the opposite, so only one side is offered at a time. Items that are not found are
     * skipped.
     */
    private static void updateFreezeMenus(boolean enable) {
        MenuItemData item = ((QOStaticActionBar) null).getMenuItem(ResourceHelper.getViewId("menu_quicksheet_freeze_panes"));
        if (item != null) {
            item.enabled = enable;
        }
        item = ((QOStaticActionBar) null).getMenuItem(ResourceHelper.getViewId("menu_quicksheet_freeze_top_row"));
        if (item != null) {
            item.enabled = enable;
        }
        item = ((QOStaticActionBar) null).getMenuItem(ResourceHelper.getViewId("menu_quicksheet_freeze_first_column"));
        if (item != null) {
            item.enabled = enable;
        }
        item = ((QOStaticActionBar) null).getMenuItem(ResourceHelper.getViewId("menu_quicksheet_unfreeze"));
        if (item != null) {
            item.enabled = !enable;
        }
    }

    /**
     * Returns false while a paste is active, whatever the feature flag says.
     */
    public static boolean isEnabled() {
        return !PasteHelper.isActive() && FeatureFlags.isEnabled();
    }

    /**
     * Shows the link menu only when the selected cell holds a link of type 3 or 1 and the
     * controller is not editing. An empty cell or value hides it. Either change is posted to the
     * action bar rather than applied at once.
     */
    private void updateFreezeState() {
        SheetController controller = ((Quicksheet) null).getSheetController();
        SheetModel model = ((Quicksheet) null).getSheetController().getModel();
        CellData cell = model.getCell(model.selection.row, model.selection.column);
        CellValue value = cell != null ? cell.getValue() : null;
        LinkTarget link = value != null ? value.getLinkTarget() : null;
        boolean show = false;
        if (link != null &&
            (link.getType() == 3 || link.getType() == 1))
        {
            if (!controller.isEditing()) {
                show = true;
            }
        }
        if (show) {
            ((QOStaticActionBar) null).post(new LinkMenuShower(this));
        }
        else {
            ((QOStaticActionBar) null).post(new LinkMenuHider(this));
        }
    }

    @Override
    public final void onHidden() {
    }

    @Override
    public final void onItemSelected(int index) {
        ((Quickword) null).selectItem(index);
        Quickword.updateMenu(null, Quickword.getMenuState(null));
    }

    @Override
    public final void onActionResult(ActionResult result) {
        updateUndoRedoMenus();
        updateFreezeState();
    }

    @Override
    public final void onSelectionChanged(CellRange model) {
        // The row and column items follow the flags set by the last onTabSelected call. Nothing is
        // updated while a paste is active.
        if (!PasteHelper.isActive()) {
            ((QOStaticActionBar) null).setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_insert_row"), this.rowEditEnabled);
            ((QOStaticActionBar) null).setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_delete_row"), this.rowEditEnabled);
            ((QOStaticActionBar) null).setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_insert_column"), this.columnEditEnabled);
            ((QOStaticActionBar) null).setItemEnabled(ResourceHelper.getViewId("menu_quicksheet_delete_column"), this.columnEditEnabled);
            updateFreezeState();
        }
    }

    /**
     * Undo and redo are offered only when the history allows them and none of the formula editor,
     * secondary panel or input bar is open.
     */
    public final void updateUndoRedoMenus() {
        final boolean shown = ((Quicksheet) null).getFormulaEditor().isShown();
        final boolean secShown = ((Quicksheet) null).getSecondaryPanel().isOpen();
        final boolean ioShown = ((Quicksheet) null).getSheetController().getInputBar().isActive();
        // compute whether any of the above objects are open.
        final boolean anyOpen = shown || secShown || ioShown;
        final boolean undo = UndoRedoContainer.getInstance().canUndo() && !anyOpen;
        final boolean redo = UndoRedoContainer.getInstance().canRedo() && !anyOpen;
        ((QOStaticActionBar) null).post(new UndoRedoMenuUpdater(this, undo, redo));
    }

    @Override
    public final void onTabSelected(int tabIndex) {
        // Tab 3 turns column editing off and tab 4 turns row editing off. Every other tab turns
        // both on.
        this.columnEditEnabled = (tabIndex != 3);
        this.rowEditEnabled = (tabIndex != 4);
        switch (tabIndex) {
            case 0:
                ((QOStaticActionBar) null).post(new ActionBarRefresher(this));
                break;
            default:
                if (FeatureFlags.isEnabled()) {
                    ((QOStaticActionBar) null).post(new EditFlagEnabler(this));
                }
                break;
        }
    }

    public final void updateFreezeAsync() {
        ((QOStaticActionBar) null).post(new FormatMenuUpdater(this));
    }

    @Override
    public final void onIndexChanged(int index) {
        // A changed index turns the freeze items on and unfreeze off.
        updateFreezeMenus(true);
    }

    @Override
    public final void onModeChanged() {
        updateUndoRedoMenus();
    }

    @Override
    public final void onFreezeRequested() {
        updateFreezeAsync();
    }

    @Override
    public final void onProgressStart() {
        // Dismisses any earlier dialog first, so only one progress dialog is kept.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ThreadProgressDialog(null, ((Quicksheet) null).getString(ResourceHelper.getStringId("please_wait")), null);
        progressDialog.show();
        progressDialog.execute();
    }

    @Override
    public final void onProgressEnd() {
        progressDialog.dismiss();
    }

    @Override
    public final void onReset() {
        // A reset turns the freeze items off and unfreeze on.
        updateFreezeMenus(false);
    }

    // the sheet screen's action bar, whose link items LinkMenuShower and LinkMenuHider switch.
    public QOStaticActionBar mActionBar;
}
