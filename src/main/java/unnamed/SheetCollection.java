/*
 * Keeps the ordered list of sheets, the active position, per-sheet ids and the formula state of
 * the whole workbook. Formulas are computed lazily: reading a formula cell through getCellValue
 * computes it once per recalculation pass, tracked in an identity map, while a second map of cells
 * in progress catches circular references. Every edit through setCellText or shiftCells ends in a
 * full recalculate, and shiftCells first rewrites formula text so references follow the moved
 * cells. Subclasses choose the sheet type and the file format used to write.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sheets of a workbook and the values of their cells. Cell text is entered here: text that
 * starts with "=" is parsed as a formula, and every formula is computed again after a change.
 */
public abstract class SheetCollection implements FormulaParser.CellSource {
    private final List sheets = new ArrayList();
    private int activeSheetIndex;
    private String defaultName = "Sheet";
    /**
     * Keyed by sheet identity rather than equals. Ids start at 1 and lastSheetId only grows, so no
     * id is handed out twice.
     */
    private final IdentityHashMap sheetIds = new IdentityHashMap();
    private int lastSheetId;
    /**
     * One parser serves every cell; the parsed trees are kept on each cell in parsedFormula.
     */
    private final FormulaParser parser = new FormulaParser(null);
    // cells computed in the current recalculation, and those being computed (for cycles).
    private IdentityHashMap computed = new IdentityHashMap();
    private final IdentityHashMap computing = new IdentityHashMap();

    public final int getSheetCount() {
        return sheets.size();
    }

    public final SheetViewSettings getSheet(int index) {
        return (SheetViewSettings) sheets.get(index);
    }

    public final String getSheetName(int index) {
        return getSheet(index).getName();
    }

    public final SheetViewSettings addSheet(String name) {
        SheetViewSettings s = newSheet(name);
        s.setOwner(this);
        sheets.add(s);
        // The id belongs to the sheet object, so renaming the sheet keeps it.
        sheetIds.put(s, Integer.valueOf(++lastSheetId));
        return s;
    }

    // a new sheet at the end, named with the default name and the first number no sheet has.
    public final SheetViewSettings appendSheet() {
        // Example: sheets Sheet1 and Sheet3 give n = 3, which is taken (names compare ignoring
        // case), so Sheet4 is made.
        int n = sheets.size() + 1;
        while (getSheetIndex(defaultName + n) >= 0) {
            n++;
        }
        return addSheet(defaultName + n);
    }

    // the number that names a sheet while the workbook is open, wherever the sheet moves.
    public final int getSheetId(int index) {
        return ((Integer) sheetIds.get(getSheet(index))).intValue();
    }

    // saves the workbook in the format it was read from.
    public final void write(OutputStream out) throws IOException {
        newFormatStrategy().write(this, out);
    }

    protected abstract FormatStrategy newFormatStrategy();

    // the kind of sheet this workbook's format holds.
    protected SheetViewSettings newSheet(String name) {
        return new SheetViewSettings(name);
    }

    // remove a sheet; the active sheet stays the same sheet where it is not the one removed.
    public final void removeSheet(int index) {
        // Out-of-range indices are ignored rather than thrown.
        if (index < 0 || index >= sheets.size()) {
            return;
        }
        sheets.remove(index);
        // Examples with three sheets. Active 2, remove 0: active becomes 1, the same sheet. Active
        // 2, remove 2: size drops to 2, so active becomes 1, the new last sheet. Active 1, remove
        // 1: active stays 1, which is now the sheet that followed. Removing the only sheet leaves
        // 0, and getActiveSheet then returns null.
        if (activeSheetIndex > index || activeSheetIndex >= sheets.size()) {
            activeSheetIndex = Math.max(0, activeSheetIndex - 1);
        }
    }

    public final SheetViewSettings getActiveSheet() {
        return sheets.isEmpty() ? null : getSheet(activeSheetIndex);
    }

    public final int getActiveIndex() {
        return activeSheetIndex;
    }

    public final int getSheetIndex(SheetViewSettings sheet) {
        return sheets.indexOf(sheet);
    }

    // the name new sheets take, followed by their number (for example "Sheet" and 3).
    public final void setDefaultName(String name) {
        defaultName = name;
    }

    public final String getNamePrefix() {
        return defaultName;
    }

    public final void renameSheet(int index, String name) {
        getSheet(index).setName(name);
    }

    // move a sheet to another position; the active sheet stays the same sheet.
    public final void moveSheet(int from, int to) {
        // Needs at least one sheet and a valid from index. The active sheet is remembered by
        // object and found again after the move.
        SheetViewSettings active = getSheet(activeSheetIndex);
        Object s = sheets.remove(from);
        // The target is clamped after the removal. Example: with four sheets, moving 0 to 3
        // removes the sheet (three left) and adds it at 3, the end.
        sheets.add(Math.min(to, sheets.size()), s);
        activeSheetIndex = sheets.indexOf(active);
    }

    public final void moveSheet(SheetViewSettings sheet, int to) {
        int from = sheets.indexOf(sheet);
        if (from >= 0) {
            moveSheet(from, to);
        }
    }

    public final int getActiveSheetIndex() {
        return activeSheetIndex;
    }

    public final void setActiveSheetIndex(int index) {
        // An out-of-range index leaves the active sheet as it was; SheetModel.setActiveSheetIndex
        // compares before and after to detect this.
        if (index >= 0 && index < sheets.size()) {
            activeSheetIndex = index;
        }
    }

    @Override
    public final int getSheetIndex(String name) {
        // Case-insensitive, and the first match wins.
        for (int i = 0; i < sheets.size(); i++) {
            if (getSheetName(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Refreshable getCellValue(int sheet, int row, int column) {
        // An absent cell reads as the shared blank value.
        Cell c = getSheet(sheet).getCell(row, column);
        if (c == null) {
            return BlankValue.INSTANCE;
        }
        // A formula cell is computed at most once per pass, and afterwards its stored value is
        // returned. Cells without a formula return their stored value directly.
        if (c.hasFormula() && !computed.containsKey(c)) {
            compute(sheet, c);
        }
        return c.getValue();
    }

    private void compute(int sheet, Cell c) {
        if (computing.containsKey(c)) {
            // a circular reference
            c.setValue(ErrorValue.REF);
            // Returns before the try, so the in-progress mark that the outer call set is not
            // removed. The outer evaluation reads REF for this cell, and the outer compute then
            // stores whatever its own evaluation returns.
            return;
        }
        computing.put(c, c);
        try {
            // A formula read from a file that this engine cannot parse or compute keeps the value
            // saved with it; without one it shows #NAME?.
            if (c.parsedFormula == null) {
                // A cell given a formula without a parsed tree (a loaded or shifted one) is parsed
                // here on its first compute, and the tree is then kept on the cell.
                try {
                    c.parsedFormula = parser.parse(c.getFormula());
                } catch (FormulaParser.SyntaxError e) {
                    keepSavedValue(c);
                    return;
                }
            }
            try {
                c.setValue(FormulaParser.evaluate(c.parsedFormula, this, sheet, c.getRow(), c.getColumn()));
                // Recorded only when evaluation succeeds, so a formula kept at its saved value is
                // not reported.
                changeTracker.cells.add(new CellCoord(c.getRow(), c.getColumn(), sheet));
            } catch (FormulaParser.UnsupportedFunction e) {
                keepSavedValue(c);
            }
        } finally {
            // Runs on every exit, including the parse and unsupported-function paths. A failing
            // cell is therefore also marked computed and is not retried in this pass.
            computing.remove(c);
            computed.put(c, c);
        }
    }

    private static void keepSavedValue(Cell c) {
        if (c.getValue() instanceof BlankValue) {
            c.setValue(ErrorValue.NAME);
        }
    }

    // forgets which cells the last computation reached; each formula is computed again when read.
    public final void releaseMemory() {
        // Cells keep their stored values; only the marks are dropped.
        computed = new IdentityHashMap();
    }

    // compute every formula again.
    public final void recalculate() {
        // A fresh map makes every formula count as not yet computed. Cells already reached as
        // dependencies of earlier cells are skipped by the loop.
        computed = new IdentityHashMap();
        for (int s = 0; s < sheets.size(); s++) {
            for (Iterator it = getSheet(s).getCells().iterator(); it.hasNext();) {
                Cell c = (Cell) it.next();
                if (c.hasFormula() && !computed.containsKey(c)) {
                    compute(s, c);
                }
            }
        }
    }

    /**
     * Enter text into a cell as a user types it: "=..." is a formula, a number is a number, TRUE
     * and FALSE are booleans, empty text clears the value. Dependent formulas are computed again.
     *
     * @throws FormulaParser.SyntaxError for a formula that does not parse; the cell is unchanged
     */
    public final void setCellText(int sheet, int row, int column, String text) throws FormulaParser.SyntaxError {
        SheetViewSettings s = getSheet(sheet);
        // Null and empty text both clear the cell.
        if (text == null || text.length() == 0) {
            Cell c = s.getCell(row, column);
            if (c != null) {
                // A formatted cell is kept as a blank so that its format survives; an unformatted
                // one is removed.
                if (c.hasFormat()) {
                    c.setFormula(null, null);
                    c.setValue(BlankValue.INSTANCE);
                } else {
                    s.removeCell(row, column);
                }
            }
        } else if (parser.isFormula(text)) {
            // Parsed before the cell is created or touched, so a SyntaxError leaves the sheet
            // unchanged.
            FormulaParser.Node node = parser.parse(text);
            Cell c = s.getOrCreateCell(row, column);
            // The leading "=" is dropped here.
            c.setFormula(text.substring(1), node);
            // Blank until the recalculate below computes it.
            c.setValue(BlankValue.INSTANCE);
        } else {
            Cell c = s.getOrCreateCell(row, column);
            c.setFormula(null, null);
            c.setValue(parseValue(text));
        }
        // Recomputes every formula of every sheet, not only the dependents.
        recalculate();
    }

    // a typed value: number, boolean or text.
    static Refreshable parseValue(String text) {
        // Tried first, so text that IntentUtils.parseDouble accepts is stored as a number; a null
        // result means it is not one.
        Double d = IntentUtils.parseDouble(text);
        if (d != null) {
            return new NumberValue(d.doubleValue());
        }
        // TRUE and FALSE match in any letter case; everything else is kept as text.
        if (text.equalsIgnoreCase("TRUE")) {
            return BooleanValue.TRUE;
        }
        if (text.equalsIgnoreCase("FALSE")) {
            return BooleanValue.FALSE;
        }
        return new StringValue(text);
    }

    // a cell read from a file: its formula (without "=") and the value last computed for it.
    final void putLoadedCell(int sheet, int row, int column, String formula, Refreshable value, CellFormat format) {
        Cell c = getSheet(sheet).getOrCreateCell(row, column);
        // No parsed tree is given, so the formula is parsed when first computed, and the saved
        // value stands until then.
        c.setFormula(formula, null);
        c.setValue(value);
        c.setFormat(format);
    }

    // insert (count > 0) or delete (count < 0) rows or columns of a sheet at a position; the
    // formulas of every sheet follow the cells they refer to, and refer to #REF! when their cells
    // are deleted.
    public final void shiftCells(int sheet, boolean byRow, int at, int count) {
        // For an insert, the first moved position is at. For a delete it is at - count, the first
        // position after the deleted block. Example: deleting 2 rows at 5 gives count -2 and from
        // 7.
        int from = count > 0 ? at : at - count;
        getSheet(sheet).shift(byRow, from, count);
        for (int s = 0; s < sheets.size(); s++) {
            for (Iterator it = getSheet(s).getCells().iterator(); it.hasNext();) {
                Cell c = (Cell) it.next();
                if (c.hasFormula()) {
                    // Unqualified references in other sheets' formulas point to those sheets and
                    // are left alone; qualified ones are matched against the shifted sheet's name.
                    String f = shiftFormula(c.getFormula(), s == sheet, getSheetName(sheet), byRow, from, count);
                    // Only formulas whose text changed are reset, which also drops their parsed
                    // tree.
                    if (!f.equals(c.getFormula())) {
                        c.setFormula(f, null);
                    }
                }
            }
        }
        recalculate();
    }

    /**
     * Group 1 is a quoted string, copied untouched so that text such as "A1" inside quotes is not
     * shifted. Group 2 is a sheet prefix with its "!", and groups 3 and 4 hold its quoted or plain
     * name. Groups 5 and 7 are the "$" marks, 6 the column letters and 8 the row digits. The
     * lookahead rejects a match followed by a letter, digit, "_", "(" or "!", so a function name
     * such as LOG10( or a sheet name before "!" is not read as a cell.
     */
    private static final Pattern REFERENCE = Pattern.compile(
            "(\"[^\"]*\")|((?:'([^']+)'|([A-Za-z_][A-Za-z0-9_.]*))!)?(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)(?![A-Za-z0-9_(!])");

    static String shiftFormula(String formula, boolean sameSheet, String sheetName, boolean byRow, int from, int delta) {
        Matcher m = REFERENCE.matcher(formula);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            if (m.group(1) != null) {
                // quoteReplacement is used for every replacement because appendReplacement would
                // otherwise read the "$" of absolute references as group references.
                m.appendReplacement(out, Matcher.quoteReplacement(m.group(1)));
                continue;
            }
            String refSheet = m.group(3) != null ? m.group(3) : m.group(4);
            boolean here = refSheet == null ? sameSheet : refSheet.equalsIgnoreCase(sheetName);
            String replacement = m.group();
            if (here) {
                // Zero-based column and row, taken from the letters and the digits.
                int col = AddressParser.column(m.group(6)) - 1;
                int row = Integer.parseInt(m.group(8)) - 1;
                // Only the coordinate along the shifted axis moves; a row shift leaves the column
                // letters and both "$" marks as written.
                int moved = SheetViewSettings.movedPosition(byRow ? row : col, from, delta);
                String prefix = m.group(2) == null ? "" : m.group(2);
                // A negative position means the referenced cell was deleted; any sheet prefix is
                // kept before #REF!.
                if (moved < 0) {
                    replacement = prefix + "#REF!";
                } else if (byRow) {
                    // Example: B3 in a row shift where movedPosition returns 4 for row 2 becomes
                    // B5.
                    replacement = prefix + m.group(5) + m.group(6) + m.group(7) + (moved + 1);
                } else {
                    replacement = prefix + m.group(5) + AddressParser.toColumnName(moved + 1) + m.group(7) + m.group(8);
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    // write one sheet as comma-separated values, as the cells show them.
    public final void writeCsv(int sheet, OutputStream out) throws IOException {
        SheetViewSettings s = getSheet(sheet);
        // Encoded as UTF-8 and flushed but not closed, so the caller's stream stays open.
        Writer w = new OutputStreamWriter(out, "UTF-8");
        int lastColumn = s.getLastColumn();
        // Every row from 0 to the last one is written with the same number of fields, so empty
        // rows come out as runs of commas.
        for (int r = 0; r <= s.getLastRow(); r++) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c <= lastColumn; c++) {
                if (c > 0) {
                    line.append(',');
                }
                Cell cell = s.getCell(r, c);
                String text = cell == null ? "" : cell.getDisplayText();
                // A field holding a comma, quote or line feed is quoted and its inner quotes
                // doubled, as CSV requires. Example: say "hi" becomes "say ""hi""".
                if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0) {
                    text = '"' + text.replace("\"", "\"\"") + '"';
                }
                line.append(text);
            }
            // Lines end in CR LF.
            w.write(line.append("\r\n").toString());
        }
        w.flush();
    }

    // the cells whose formulas were computed again since the tracker was last reset.
    private final ChangeTracker changeTracker = new ChangeTracker();

    public final ChangeTracker getChangeTracker() {
        return changeTracker;
    }

    // text typed into a cell and not entered yet (the cell editor's), or null.
    private PendingEdit pendingEdit;

    public final synchronized PendingEdit getPendingEdit() {
        return pendingEdit;
    }

    public final synchronized void setPendingEdit(PendingEdit edit) {
        pendingEdit = edit;
    }

    final synchronized void clearPendingEdit(PendingEdit edit) {
        // Cleared only while this edit is still the current one, so an editor finishing late
        // cannot drop text that a newer editor has set.
        if (pendingEdit == edit) {
            pendingEdit = null;
        }
    }
}
