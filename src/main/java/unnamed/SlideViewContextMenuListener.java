/*
 * Handles a choice in a slide view context menu dialog. The chosen label is matched against
 * localized resource strings to start or stop text selection, open the input method picker, or
 * copy, cut or paste. The dialog is then dismissed and the view redrawn.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.qo.android.quickpoint.SlideView;

/**
 * Listener class for ContextMenu Dialog.
 */
public final class SlideViewContextMenuListener implements DialogInterface.OnClickListener {

    private SlideView slideView;
    private String[] items;
    private Context context;
    private RenderOptions selectionController;

    public SlideViewContextMenuListener(SlideView sv, String[] i, Context c,
            RenderOptions powerPointRenderOptions) {
        slideView = sv;
        items = i;
        context = c;
        selectionController = powerPointRenderOptions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // The click index selects from the labels in the order the dialog shows them; an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        String selected = items[item];
        // Matching is by label text, so the items must be built from these same string resources.
        // A label that matches none of them only dismisses the dialog and redraws.
        if (selected.equals(context.getString(ResourceHelper.getStringId("SelectingText")))) {
            selectionController.startTextSelection();
        } else if (selected.equals(context.getString(ResourceHelper.getStringId("InputMethod")))) {
            InputMethodManager imm = (InputMethodManager) slideView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The picker is skipped when no input method service is returned.
            if (imm != null) {
                imm.showInputMethodPicker();
            }
        } else if (selected.equals(context.getString(ResourceHelper.getStringId("StopSelectingText")))) {
            // The selection is cleared before selection mode is left.
            selectionController.clearSelection();
            selectionController.exitSelectionMode();
        } else if (selected.equals(context.getString(ResourceHelper.getStringId("menu_dlg_copy")))) {
            slideView.copy();
        } else if (selected.equals(context.getString(ResourceHelper.getStringId("menu_dlg_cut")))) {
            slideView.cut();
        } else if (selected.equals(context.getString(ResourceHelper.getStringId("menu_dlg_paste")))) {
            slideView.paste();
        }

        dialog.dismiss();
        slideView.invalidate();
    }

}
