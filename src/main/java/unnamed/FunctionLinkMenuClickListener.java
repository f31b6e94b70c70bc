/*
 * Runs the chosen link-menu row. It hides any link tooltip, turns the row index into its action
 * code through the menu's label map, and opens the link editor (7) or follows the link (8). It
 * then dismisses the menu dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quicksheet.Quicksheet;

final class FunctionLinkMenuClickListener implements android.content.DialogInterface.OnClickListener {

    private FunctionLinkMenu menu;
    private OfficeActivity activity;
    private String[] itemLabels;
    private SheetModel cellContext;
    private SheetController sheet;

    FunctionLinkMenuClickListener(FunctionLinkMenu linkMenu, OfficeActivity activity,
            String[] itemLabels, SheetModel cellContext, SheetController sheet) {
        this.menu = linkMenu;
        this.activity = activity;
        this.itemLabels = itemLabels;
        this.cellContext = cellContext;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {

        int itemId = 0;
        Cell cell;
        if (activity instanceof Quicksheet) {
            Quicksheet qAct = (Quicksheet) activity;
            SheetController sheetViewController = qAct.getSheetController();
            if (sheetViewController != null) {
                sheetViewController.clearLinkTooltip();
            }
        }

        // itemLabels is the array the dialog was built from, so index which names the clicked
        // label; a code other than 7 or 8 does nothing.
        itemId = ((Integer) menu.itemCodes.get(itemLabels[which]))
                .intValue();
        switch (itemId) {
            case 7:

                cell = cellContext.getCellAt(cellContext.selection.firstRow, cellContext.selection.firstColumn);
                // This row needs activity to be a Quicksheet for the cast.
                new LinkEditorDialog((Quicksheet) activity).show(sheet, cell);
                break;

            case 8:

                LinkTarget linkTarget = FunctionLinkMenu.getLinkAtCell(cellContext);
                // The navigator is initialized before the link opens.
                HyperlinkNavigator.ensureInitialized();
                HyperlinkNavigator.open(activity, linkTarget);
                break;

            default:
                break;

        }

        // Dismissed after every row, whatever its code.
        menu.dialog.dismiss();
    }
}
