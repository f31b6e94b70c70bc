/*
 * Builds the cell link menu as an AlertDialog for the top-left selected cell. Rows come from
 * itemCodes, a LinkedHashMap from label to action code, so the dialog order follows insertion:
 * code 7 (add or edit link, only with the feature flag), then code 8 (follow link).
 * FunctionLinkMenuClickListener maps the clicked row back through the same labels.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.app.AlertDialog;
import android.app.Dialog;

import com.qo.android.quickcommon.OfficeActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class FunctionLinkMenu {

    /**
     * Insertion order matters, because labels[i] must be the label shown at row i.
     */
    HashMap itemCodes = new LinkedHashMap();
    public Dialog dialog;

    public FunctionLinkMenu(OfficeActivity activity, SheetModel model, SheetController controller) {
        OfficeActivity.isPrintSupported();
        String editLabel;
        if (FeatureFlags.isEnabled()) {
            String addLabel = activity.getString(ResourceHelper.getStringId("menu_dlg_add_link"));
            LinkTarget currentLink = getLinkAtCell(model);
            // When the flag is on the first row is always present; its label says edit for a link
            // that isLinkEditable accepts and add otherwise.
            boolean editable = isLinkEditable(controller, currentLink);
            if (editable) {
                editLabel = activity.getString(ResourceHelper.getStringId("menu_dlg_edit_link"));
            } else {
                editLabel = addLabel;
            }

            itemCodes.put(editLabel, 7);
        }

        LinkTarget linkTarget = getLinkAtCell(model);
        boolean canOpen = isLinkEditable(controller, linkTarget);
        // Follow is offered under the same check, so with the flag off and no usable link the
        // dialog has no rows.
        if (canOpen) {
            String openLabel = activity.getString(ResourceHelper.getStringId("menu_dlg_follow_link"));
            itemCodes.put(openLabel, 8);
        }

        String[] labels = new String[itemCodes.size()];
        itemCodes.keySet().toArray(labels);

        FunctionLinkMenuClickListener listener = new FunctionLinkMenuClickListener(
                this, activity, labels, model, controller);
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(labels, listener);
        android.app.AlertDialog dialog = builder.create();
        this.dialog = dialog;
    }

    public static LinkTarget getLinkAtCell(SheetModel model) {
        // Only the top-left cell of the selection is read; the result is null when that cell is
        // absent or has no link.
        int col = model.selection.firstColumn;
        Cell cell = model.getCell(model.selection.firstRow, col);
        LinkTarget target = null;
        if (cell != null) {
            target = cell.getHyperlink();
        }

        return target;
    }

    /**
     * True only for a non-null link of type 1 or 3 while the controller is not in edit mode; both
     * the edit label and the follow row depend on it.
     */
    public static boolean isLinkEditable(SheetController controller, LinkTarget target) {
        boolean editable = false;
        if (target != null && (target.getType() == 3
                || target.getType() == 1)
                && !controller.isEditMode()) {
            editable = true;
        }

        return editable;
    }


}
