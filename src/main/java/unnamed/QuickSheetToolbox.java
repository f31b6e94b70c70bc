/*
 * Manages a QuickSheet toolbar: it gates the row and column insert and delete items by sheet mode
 * and keeps undo and redo in step with the sheet. onTabSelected sets the two edit flags, and
 * createItem and showSubToolbar apply them to items and sub-items before they are shown. Sheet
 * events, updates, actions and view rebuilds call updateUndoRedoState. That method reads
 * UndoRedoContainer, masks the result with editingCell and selectionMode, and posts an
 * UpdateRunnable to the anchor view. Index changes turn the freeze items on, and resets turn them
 * off.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import com.qo.android.quicksheet.UndoRedoContainer;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class QuickSheetToolbox extends PopupToolbar implements ActionCallback, ViewListener, ContentListener, FreezeListener, SelectionListener {

    /**
     * False disables column insert and delete; onTabSelected clears it for mode 3.
     */
    public boolean columnEditsEnabled = true;

    /**
     * False disables row insert and delete; onTabSelected clears it for mode 4.
     */
    public boolean rowEditsEnabled = true;

    /**
     * Written by the item click listeners: ClickListener stamps this time on every tap and sets
     * longPressing for undo and redo, and ClickListener2 clears longPressing.
     */
    volatile long lastClickTime = 0;

    volatile boolean longPressing = false;

    private ExecutorService executor = null;

    public boolean editingCell = false;

    public boolean selectionMode = false;

    public QuickSheetToolbox(View anchor, ItemSelectionListener itemListener) {
        super(anchor, itemListener);
    }

    private static boolean isRowOrColumnItem(int itemId) {
        return isRowItem(itemId) || isColumnItem(itemId);
    }

    /**
     * Row items follow rowEditsEnabled and column items follow columnEditsEnabled.
     */
    private boolean isDisabledItem(int itemId) {
        // Example: with rowEditsEnabled false and columnEditsEnabled true, insert row is disabled
        // but insert column stays enabled.
        return (!rowEditsEnabled && isRowItem(itemId)) || (!columnEditsEnabled && isColumnItem(itemId));
    }

    private static boolean isColumnItem(int itemId) {
        return (itemId == ResourceHelper.getMenuId("menu_quicksheet_insert_column") || itemId == ResourceHelper.getMenuId("menu_quicksheet_delete_column"));
    }

    private static boolean isRowItem(int itemId) {
        return (itemId == ResourceHelper.getMenuId("menu_quicksheet_insert_row") || itemId == ResourceHelper.getMenuId("menu_quicksheet_delete_row"));
    }

    @Override
    protected MenuItemData createItem(MenuItem menuItem) {
        if (isRowOrColumnItem(menuItem.getItemId())) {
            // Only row and column items are changed. For example, after onTabSelected(3) the
            // column items are created disabled, while other items keep the state the menu gave
            // them.
            menuItem.setEnabled(isDisabledItem(menuItem.getItemId()) ? false : true);
        }
        return super.createItem(menuItem);
    }

    private void updateUndoRedoState() {
        // Undo is off while a cell is edited or in selection mode, but redo is off only while
        // editing. For example, with selectionMode true and redo available, this gives undo false
        // and redo true.
        final boolean undoEnabled = UndoRedoContainer.getInstance().isUndoEnabled() && !editingCell && !selectionMode;
        final boolean redoEnabled = UndoRedoContainer.getInstance().isRedoEnabled() && !editingCell;
        // Posting to the anchor view runs the setItemEnabled calls on that view's UI thread,
        // whichever thread called this method.
        anchorView.post(new UpdateRunnable(this, undoEnabled, redoEnabled));
    }

    @Override
    public void onAction() {
        updateUndoRedoState();
    }

    @Override
    protected void showSubToolbar(final int itemId, final View anchor) {
        // disable the row and column inserts and deletes that are not allowed
        List<MenuItemData> subItemList = subItems.get(itemId);
        for (final MenuItemData subMenuItem : subItemList) {
            // Only visible row and column sub-items are changed; hidden ones and all others keep
            // their enabled flag.
            if (subMenuItem.visibility == View.VISIBLE && isRowOrColumnItem(subMenuItem.itemId)) {
                if (isDisabledItem(subMenuItem.itemId)) {
                    subMenuItem.enabled = false;
                } else {
                    subMenuItem.enabled = true;
                }
            }

        }
        // The flags are set first, so the sub-toolbar is built from the updated item data.
        super.showSubToolbar(itemId, anchor);
    }

    @Override
    protected void onSubToolbarShown() {
        // setup toolbox configuration on it is shown
        subToolbar.setBackgroundColorRes(ResourceHelper.getColorId("QS_vtoolbox_background"));
    }

    public void onSheetEvent(ActionResult response) {
        // received for updating undo/redo status
        updateUndoRedoState();
    }

    @Override
    public void onSelectionChanged(CellRange activeChart) {
    }

    /**
     * An item picked by its id, as a tap on it: the toolbar's listener hears of it.
     */
    @Override
    public void onItemSelected(int itemId) {
        onItemClick(itemId);
    }

    public void setFreezeItemsEnabled(boolean enable) {
        setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_freeze_panes"), enable);
        setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_freeze_top_row"), enable);
        setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_freeze_first_column"), enable);

        // Unfreeze always takes the opposite state, so enable true turns the three freeze items on
        // and unfreeze off.
        setItemEnabled(ResourceHelper.getMenuId("menu_quicksheet_unfreeze"), !enable);

    }

    @Override
    public void onTabSelected(int mode) {
        // Mode 3 turns off column edits and mode 4 turns off row edits; any other mode turns both
        // on.
        columnEditsEnabled = mode != 3;
        rowEditsEnabled = mode != 4;
    }

    @Override
    public void onIndexChanged(int sheetIndex) {
        setFreezeItemsEnabled(true);

    }

    @Override
    public void onUpdate() {
        updateUndoRedoState();

    }

    @Override
    public void onReset() {
        setFreezeItemsEnabled(false);
    }

    @Override
    protected void buildItemViews() {
        // a toolbox shown again (restoreToolbox) holds the views of its last showing
        itemContainer.removeAllViews();
        // get all available info
        for (int i = 0; i < items.size();) {
            int itemId = items.get(i).itemId;
            String title = items.get(i).title;
            Drawable drawable = items.get(i).icon;
            int kind = items.get(i).kind;
            int id = items.get(i).itemId;
            View itemView = items.get(i).view;
            if (itemView == null) {
                itemView = createItemView(title, drawable, kind);
            }

            if (itemView != null) {
                if (items.get(i).enabled) {
                    // set focusable
                    itemView.setFocusable(true);
                }
                // set clickable
                itemView.setClickable(true);
                // set item's id & add to list
                itemView.setId(id);
                // add item to the container
                itemContainer.addView(itemView);
                itemView.setOnLongClickListener(new LongClickListener(this, id));
                // Items with sub-items get ClickListener2, which shows or hides the sub-toolbar.
                // The rest get ClickListener, which reports the tap and may dismiss the toolbar.
                if (!hasSubItems(itemId)) {
                    itemView.setOnClickListener(new ClickListener(this, id));
                } else {
                    itemView.setOnClickListener(new ClickListener2(this, id));
                }

                // apply delimiters if the settings enable us
                if (withDelimiters && i < items.size() - 1) {
                    final View dv = createIconView(ResourceHelper.getDrawableId("sm_toolbar_delimeter"));
                    if (dv != null) {
                        dv.setId(-1);
                        itemContainer.addView(dv);
                    }
                }
            }
            i++;
        } // end for

        // Re-reads the undo and redo state so the newly built views match the container.
        updateUndoRedoState();
    }
}
