/*
 * Keeps a QuickPoint toolbar's undo and redo buttons in step with UndoManager. Undo-state
 * callbacks, and the UndoListener that undo and redo taps subscribe, each post an empty message to
 * UpdateHandler. That handler calls refreshUndoRedo, which reads canUndo and canRedo and enables
 * or disables the two items. buildItemViews turns each MenuItemData into a view in the item
 * container. It gives every item a long-click toast, plus either a plain click handler or, for
 * items with sub-items, one that opens or closes the sub-toolbar.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

public final class QuickPointToolbox extends PopupToolbar implements UndoStateListener {

    UndoableListener undoListener = new UndoListener(this);

    /**
     * The refresh goes through this handler instead of being called directly, so it runs on the
     * looper of the thread that built the toolbox, whichever thread reports the change.
     */
    Handler undoStateHandler = new UpdateHandler(this);

    public QuickPointToolbox(View anchor, ItemSelectionListener itemListener) {
        super(anchor, itemListener);
    }

    @Override
    public void onUndoStateChanged(boolean canUndo) {
        // The flag is not used, because refreshUndoRedo re-reads both states, so one message
        // serves undo and redo alike.
        undoStateHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRedoStateChanged(boolean canRedo) {
        undoStateHandler.sendEmptyMessage(0);
    }

    public final void refreshUndoRedo() {
        if (UndoManager.getInstance().canUndo())
            super.setItemEnabled(ResourceHelper.getMenuId("menu_quickpoint_undo"), true);
        else
            super.setItemEnabled(ResourceHelper.getMenuId("menu_quickpoint_undo"), false);
        if (UndoManager.getInstance().canRedo())
            super.setItemEnabled(ResourceHelper.getMenuId("menu_quickpoint_redo"), true);
        else
            super.setItemEnabled(ResourceHelper.getMenuId("menu_quickpoint_redo"), false);
    }

    @Override
    protected void buildItemViews() {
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
                // apply on/off state
                itemView.setEnabled(items.get(i).enabled);
                itemView.setVisibility(items.get(i).visibility);
                // set item's id & add to list
                itemView.setId(id);

                // add item to the container
                itemContainer.addView(itemView);
                // add item as long click listener
                itemView.setOnLongClickListener(new ItemLongClickListener2(this, id));

                // Items listed in subItems get ToolClickListener, which shows or hides their
                // sub-toolbar; all others get QuickPointClickListener.
                if (!subItems.containsKey(itemId)) {
                    itemView.setOnClickListener(new QuickPointClickListener(this, id));
                } else {
                    itemView.setOnClickListener(new ToolClickListener(this, id));
                }

                // apply delimiters if the settings enable us
                if (withDelimiters && i < items.size() - 1) {
                    final View dv = IntentUtils.createView(anchorView.getContext(), ResourceHelper.getDrawableId("sm_toolbar_delimeter"));
                    if (dv != null) {
                        dv.setId(-1);
                        itemContainer.addView(dv);
                    }
                }
            }
            i++;
        } // end for
    }

    @Override
    public void updateSubToolbar() {
        subToolbar.suppress();
    }

}
