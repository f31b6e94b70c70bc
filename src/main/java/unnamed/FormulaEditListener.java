/*
 * Writes the grid selection into the formula field as an A1-style address while cells are picked.
 * Each selection change replaces the previous address if the text before the cursor still ends
 * with it. Picking a function inserts its name and an open bracket and ends the replacing. Nothing
 * is written while target is null.
 */
package unnamed;

import android.text.Editable;
import android.widget.EditText;

import com.qo.android.quicksheet.Quicksheet;

/**
 * While a formula is typed and cells are picked on the grid (the controller's insert tool), the
 * address of the cells picked goes into the formula at the cursor: a new pick replaces the last
 * one until the formula goes on. Its target (the field the formula is typed in) and its pending
 * address are dropped when the formula closes. The sheet screen's EditListener (Quicksheet names
 * it so; EditListener is the cell editors' interface, which this implements).
 */
public final class FormulaEditListener implements EditListener, RecentItemListener {
    private final Quicksheet sheet;
    // the field the formula is typed in, while cells are picked into it
    public EditText target;
    // the address put in last, which the next pick replaces
    public String pending;

    public FormulaEditListener(Quicksheet sheet) {
        this.sheet = sheet;
    }

    // the selection changed while picking: its address goes into the formula.
    @Override
    public final void onInputUpdated() {
        if (target == null) {
            return;
        }
        // Reads the workbook's current selection each time, so the address always matches the
        // latest pick.
        CellRange range = Quicksheet.getWorkbook(sheet).selection;
        String address = AddressParser.format(range.firstRow, range.firstColumn);
        // A single cell gives a lone address such as "B2". A larger block gives "B2:D5".
        if (range.lastRow != range.firstRow || range.lastColumn != range.firstColumn) {
            address = address + ":" + AddressParser.format(range.lastRow, range.lastColumn);
        }
        Editable text = target.getText();
        // Android gives -1 when the field has no cursor, so the address then goes at the start.
        int cursor = Math.max(target.getSelectionStart(), 0);
        int start = cursor;
        // Example: text "=SUM(B2" with the cursor at 7 and pending "B2" gives start 5, and picking
        // B2:D4 yields "=SUM(B2:D4". If the user has typed after the address, the text no longer
        // ends with pending and the new address is inserted instead. The length check keeps
        // subSequence from getting a negative start.
        if (pending != null && cursor >= pending.length() && text.subSequence(cursor - pending.length(), cursor).toString().equals(pending)) {
            start = cursor - pending.length();
        }
        // When start equals the cursor this is a plain insertion.
        text.replace(start, cursor, address);
        pending = address;
    }

    @Override
    public final void onCellUpdated() {
    }

    // a function picked in the function builder goes into the formula at the cursor, its
    // parenthesis open for the arguments (sheet-fx).
    @Override
    public final void onRecentPicked(FunctionInfo function) {
        if (target == null || function == null) {
            return;
        }
        int cursor = Math.max(target.getSelectionStart(), 0);
        target.getText().insert(cursor, function.name + "(");
        // Cleared, so the next pick goes in after "NAME(" instead of replacing the address written
        // before it.
        pending = null;
    }
}
