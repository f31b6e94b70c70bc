package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

import com.qo.android.quickword.Quickword;

/**
 * Quickword popup toolbar for the main menu.
 * 
 * Extends {@link PopupToolbar} and passes the {@link ItemSelectionListener} callback
 * to the listener.
 */
public final class MenuItemHandler extends PopupToolbar implements ItemSelectionListener, UndoStateListener {

    public MenuItemHandler(View anchorView, ItemSelectionListener listener) {
        super(anchorView, listener);
    }

    /** The undo history changed: the undo item is enabled while there is a step to take back. */
    @Override
    public final void onUndoStateChanged(boolean canUndo) {
        setItemEnabled(ResourceHelper.getMenuItemId("menu_undo"), canUndo);
    }

    @Override
    public final void onRedoStateChanged(boolean canRedo) {
        setItemEnabled(ResourceHelper.getMenuItemId("menu_redo"), canRedo);
    }

    /** Shows the items with their enabled states. */
    public final void update() {
        show();
    }

    @Override
    protected final void onItemClick(int id) {
        onItemSelected(id);
    }

    @Override
    public final void onItemSelected(int id) {
        // The listener is always notified first, before toolbox handling.
        listener.onItemSelected(id);
        int actionButtonId = ResourceHelper.getMenuItemId("menu_undo");
        int actionButtonId2 = ResourceHelper.getMenuItemId("menu_redo");
        boolean isEnabled = false;

        // Undo and redo refresh both buttons' enabled state and keep the toolbox open.
        if (id == actionButtonId || id == actionButtonId2) {
            isEnabled = true;
        }

        if (isEnabled) {
            // Enables and disables undo and redo based on undo manager state.
            // Checks whether undo is possible if yes it enables undo button,
            // otherwise it disables the undo button.
            if (Quickword.getUndoManager().canUndo()) {
                this.setItemEnabled(ResourceHelper.getMenuItemId("menu_undo"), true);
            }
            else {
                this.setItemEnabled(ResourceHelper.getMenuItemId("menu_undo"), false);
            }
            // Same applies to redo button.
            if (Quickword.getUndoManager().canRedo()) {
                this.setItemEnabled(ResourceHelper.getMenuItemId("menu_redo"), true);
            }
            else {
                this.setItemEnabled(ResourceHelper.getMenuItemId("menu_redo"), false);
            }

            return;
        }

        // The following options keep the tool box open, all others close it
        if (id == ResourceHelper.getMenuItemId("menu_quickword_tts_start")
            || id == ResourceHelper.getMenuItemId("menu_quickword_spellcheck")
            || id == ResourceHelper.getMenuItemId("menu_fit_to_width")
            || id == ResourceHelper.getMenuItemId("menu_qw_pageview")
            || id == ResourceHelper.getMenuItemId("menu_qw_reflow")
            || id == ResourceHelper.getMenuItemId("menu_quickword_change_view")
            || id == ResourceHelper.getMenuItemId("menu_quickword_find")) {

            isEnabled = true;
        }

        // Any item outside the list above closes the toolbox.
        if (!isEnabled) {
            Quickword.getInstance().hideToolbox();
            return;
        }
    }

}
