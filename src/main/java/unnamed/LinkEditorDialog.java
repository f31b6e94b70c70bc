/*
 * Runs the sheet activity's menu commands. Static helpers clear the context menu and tooltips, and
 * find chooses which search bar to show. goToCell and editLink build alert dialogs whose OK
 * handlers check the typed text before they change the selection or the selected cell's link. Cut
 * and copy only record a shared PasteHelper holding the model, the range and a cut flag. Paste
 * later asks that helper to paste into the target and redraws every view only when it reports
 * success.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.search.QSSearchBar;

/**
 * The spreadsheet screen's menu commands that open something or work on the selected cells: the
 * find bar, go to a cell, the number format dialog, cut, copy and paste.
 */
public final class LinkEditorDialog extends MenuActionHandler {

    private final Quicksheet sheet;

    public LinkEditorDialog(Quicksheet sheet) {
        super(sheet);
        this.sheet = sheet;
    }

    /** Before a cell is edited from the menu or the keyboard: menus and tooltips over it go. */
    public static void prepareEdit(SheetController target) {
        target.dismissContextMenu();
        target.clearLinkTooltip();
    }

    /**
     * Opens the find bar, with its replace row where the workbook can be changed; false when
     * there is nothing to search yet.
     */
    public static boolean find(SheetModel model, Quicksheet sheet, View anchor) {
        // A null model, or one not yet loaded, ends here and no bar is shown.
        if (model == null || !model.loaded) {
            return false;
        }
        String title = sheet.getString(ResourceHelper.getStringId("dlg_find"));
        // With the feature flag on, a ReplaceBarController takes the plain search bar's place;
        // both get their title from the dlg_find string.
        QSSearchBar bar = FeatureFlags.isEnabled() ? new ReplaceBarController(sheet, title) : new QSSearchBar(sheet, title);
        bar.show();
        return true;
    }

    /** Asks for a cell address (B12) and selects that cell. */
    public final void goToCell(SheetController controller, View anchor) {
        View content = LayoutInflater.from(sheet).inflate(ResourceHelper.getLayoutId("qs_dlg_goto"), null);
        final EditText field = (EditText) content.findViewById(ResourceHelper.getViewId("dlg_goto_field"));
        new AlertDialog.Builder(sheet).setTitle(ResourceHelper.getStringId("menu_dlg_go_to_cell")).setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed and upper-cased in the root locale, so " b12 " becomes "B12" and
                        // no locale-specific case rule can change the letters.
                        String address = field.getText().toString().trim().toUpperCase(java.util.Locale.ROOT);
                        if (isCellAddress(address)) {
                            // A valid address goes on as the selection message; anything else
                            // shows a long toast. The standard positive button closes the dialog
                            // either way.
                            sheet.sendSelectionMessage(address);
                        } else {
                            Toast.makeText(sheet, ResourceHelper.getStringId("qs_goto_cell_dlg_enter_correct_cell_address"), Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    // letters then digits (B12, $B$12), inside the sheet's bounds.
    static boolean isCellAddress(String address) {
        // Up to three letters then up to seven digits, each optionally preceded by $: "B12" and
        // "$B$12" pass, while "12B" and "B" fail here.
        if (!address.matches("\\$?[A-Z]{1,3}\\$?[0-9]{1,7}")) {
            return false;
        }
        int column = AddressParser.column(address);
        int row = AddressParser.row(address);
        // Accepts a row from 1 to MAX_ROW + 1 and a column from 1 to MAX_COLUMN + 1, both
        // inclusive.
        return row >= 1 && row <= CellRange.MAX_ROW + 1 && column >= 1 && column <= CellRange.MAX_COLUMN + 1;
    }

    /** The number format dialog on the selected cell's format. */
    public final void showNumberFormat(SheetController controller) {
        SheetModel model = Quicksheet.getWorkbook(sheet);
        // Only the top-left cell of the selection sets the dialog's starting format.
        Cell cell = model.getCell(model.selection.firstRow, model.selection.firstColumn);
        // When getCell returns null, the General code is used.
        String code = cell == null ? "General" : cell.getFormat().numberFormat;
        // The dialog gets the type that CellTypeDetector finds for that code.
        new NumberFormatDialog(sheet, controller, CellTypeDetector.detect(code, sheet)).show();
    }

    public final void cut(SheetModel model, CellRange range) {
        // Cut and copy differ only in the flag given to PasteHelper; nothing changes in the sheet
        // until paste.
        PasteHelper.setInstance(new PasteHelper(model, range, true));
    }

    public static void copy(SheetModel model, CellRange range) {
        PasteHelper.setInstance(new PasteHelper(model, range, false));
    }

    /** Pastes what was cut or copied at the selected cell. */
    public final void paste(CellRange target) {
        PasteHelper pending = PasteHelper.getInstance();
        // When nothing is pending, or pasteTo returns false, the views are left as they are; only
        // a successful paste redraws them.
        if (pending != null && pending.pasteTo(target)) {
            sheet.refreshAllViews();
        }
    }

    // ---- the selected cell's hyperlink (sheet-fx) ----

    /** Before the workbook is read again or the screen is captured: the link tooltip goes. */
    public static void show(SheetModel model, SheetController controller) {
        // If either argument is null, nothing happens.
        if (model != null && controller != null) {
            controller.clearLinkTooltip();
        }
    }

    /** Opens the link editor on a cell's link (a new one when it has none). */
    public final void show(SheetController controller, Cell cell) {
        // A null cell is treated like a cell without a link, so the dialog opens in add mode.
        editLink(controller, cell != null ? cell.getHyperlink() : null);
    }

    /**
     * Asks for the selected cell's link address (a web or e-mail address) and gives the cell that
     * link; an empty address, or one with a space, is refused and the dialog stays.
     */
    public final void editLink(final SheetController controller, LinkTarget link) {
        View content = LayoutInflater.from(sheet).inflate(ResourceHelper.getLayoutId("dlg_qs_edit_link"), null);
        final EditText field = (EditText) content.findViewById(ResourceHelper.getViewId("actual_link"));
        // An existing link fills the field with its address and selects it, so typing replaces it
        // at once.
        if (link != null) {
            field.setText(link.getAddress());
            field.selectAll();
        }
        // The title depends on whether a link was given: edit for an existing one, add for none.
        int title = ResourceHelper.getStringId(link != null ? "menu_dlg_edit_link" : "menu_dlg_add_link");
        // The buttons get null listeners so the builder still creates them; OK's real handler is
        // attached after show.
        final AlertDialog dialog = new AlertDialog.Builder(sheet).setTitle(title).setView(content)
                .setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null)
                .setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null).create();
        dialog.show();
        // getButton returns the button only after show, so this must stay after dialog.show(). A
        // listener set on the button itself replaces the dialog's automatic dismiss, which is why
        // a refused address keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = field.getText().toString().trim();
                // " " trims to empty and "my page" contains a space, so both are refused.
                if (address.length() == 0 || address.indexOf(' ') >= 0) {
                    Toast.makeText(sheet, ResourceHelper.getStringId("qs_edit_link_dlg_enter_correct_link"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The link goes to the workbook's selected cell, not necessarily the cell whose
                // link filled the dialog.
                Quicksheet.getWorkbook(sheet).setSelectedLink(LinkTarget.fromText(address));
                controller.refreshSheet();
                // The dialog closes only after the link is stored and the sheet is refreshed.
                dialog.dismiss();
            }
        });
    }

    /** Opens the selected cell's link in the application that handles it. */
    public final void followLink(SheetController controller) {
        LinkTarget link = Quicksheet.getWorkbook(sheet).getSelectedLink();
        // When the selected cell has no link, nothing happens.
        if (link != null) {
            HyperlinkNavigator.open(sheet, link);
        }
    }
}
