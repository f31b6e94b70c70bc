/*
 * Finds the renamed sheet's current name by its id, then rewrites every formula on every sheet
 * that refers to the old name, holding the collection's lock for the whole pass. referencePattern
 * builds the search and quote builds the replacement; a rewritten formula that fails to parse
 * keeps its old text. onPostExecute refreshes all views once the pass is over.
 */
package unnamed;

import com.qo.android.quickcommon.AsyncTask;
import com.qo.android.quicksheet.Quicksheet;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * After a sheet is renamed, the formulas that name it (Sheet1!A1 or 'Old name'!A1) are written
 * with the new name, off the screen's thread; then the sheet is shown again.
 */
public final class SheetRenameTask extends AsyncTask {
    private final Quicksheet sheet;
    private final int sheetId;
    private final String oldName;

    public SheetRenameTask(Quicksheet sheet, int sheetId, String oldName) {
        this.sheet = sheet;
        this.sheetId = sheetId;
        this.oldName = oldName;
    }

    @Override
    protected final Object doInBackground() {
        SheetCollection collection = Quicksheet.getWorkbook(sheet).getCollection();
        String newName = null;
        // The loop does not stop at a match, so with duplicate ids the last sheet's name wins; an
        // id that is no longer there leaves newName null.
        for (int i = 0; i < collection.getSheetCount(); i++) {
            if (collection.getSheetId(i) == sheetId) {
                newName = collection.getSheetName(i);
            }
        }
        // When the sheet is gone or its name has not changed there is nothing to rewrite, and no
        // lock is taken.
        if (newName == null || newName.equals(oldName)) {
            return null;
        }
        Pattern reference = referencePattern(oldName);
        // quoteReplacement keeps any '$' or '\' in the new name literal; renaming Sheet1 to "My
        // sheet" turns Sheet1!A1 into 'My sheet'!A1.
        String replacement = Matcher.quoteReplacement(quote(newName) + "!");
        synchronized (collection) {
            for (int s = 0; s < collection.getSheetCount(); s++) {
                List cells = collection.getSheet(s).getCells();
                for (int i = 0; i < cells.size(); i++) {
                    Cell cell = (Cell) cells.get(i);
                    if (!cell.hasFormula()) {
                        continue;
                    }
                    String formula = reference.matcher(cell.getFormula()).replaceAll(replacement);
                    // Only a changed formula is written back, so cells that do not refer to the
                    // sheet are never parsed again.
                    if (!formula.equals(cell.getFormula())) {
                        try {
                            collection.setCellText(s, cell.getRow(), cell.getColumn(), "=" + formula);
                        } catch (FormulaParser.SyntaxError e) {
                            // the formula stays as it was
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        sheet.refreshAllViews();
    }

    // a reference to the sheet: its name, bare or in quotes, before '!', not part of a longer name.
    static Pattern referencePattern(String name) {
        String quoted = "'" + Pattern.quote(name.replace("'", "''")) + "'";
        // The lookbehind refuses a match after a word character, a dot or a quote, so renaming
        // Sheet1 leaves XSheet1!A1 alone; with CASE_INSENSITIVE, 'q1 data'!A1 is found for the
        // name Q1 data, and 'it''s'!A1 for it's.
        return Pattern.compile("(?<![\\w.'])(?:" + quoted + "|" + Pattern.quote(name) + ")!", Pattern.CASE_INSENSITIVE);
    }

    // a sheet name as a formula writes it: in quotes unless it is letters, digits and '_' only.
    static String quote(String name) {
        // Sales_2 stays bare, while Q1 data becomes 'Q1 data' and it's becomes 'it''s'.
        return name.matches("[A-Za-z_][A-Za-z0-9_.]*") ? name : "'" + name.replace("'", "''") + "'";
    }
}
