/*
 * Keeps one pending paste as a shared instance guarded by the class lock: setInstance installs it,
 * and finish or a cut paste clears it. The cell texts are read once, in the constructor, so later
 * edits to the source cells do not change what gets pasted. pasteTo replays the texts through a
 * SheetAction, and that action reaches the undo container only when it succeeds.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sheet's clipboard while a paste is pending: the cells cut or copied (their values and
 * formulas as typed, taken when they were copied). Pasting writes them from the target's first
 * cell, as one undo step; a formula's relative references move with it ($ parts stay). After a cut
 * the source cells are emptied and the paste ends; a copy can be pasted again until finished.
 */
public final class PasteHelper {
    private static PasteHelper instance;

    /**
     * Matches a cell reference: optional $, one to three letters, optional $, digits. The
     * look-behind rejects references preceded by name characters, dots, $ or quotes, and the
     * look-ahead rejects those followed by name characters or "(", so a function name like LOG10(
     * is not taken for a reference.
     */
    private static final Pattern REFERENCE = Pattern.compile("(?<![A-Za-z0-9_.$'\"])(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)(?![A-Za-z0-9_(])");

    private final SheetModel model;
    private final CellRange source;
    private final boolean cut;
    private final String[][] texts;

    public PasteHelper(SheetModel model, CellRange source, boolean cut) {
        this.model = model;
        this.source = source.copy();
        this.cut = cut;
        // The text array covers the source range inclusively: rows 2 to 4 make 3 rows. Empty cells
        // are kept as null.
        int rows = source.lastRow - source.firstRow + 1;
        int columns = source.lastColumn - source.firstColumn + 1;
        texts = new String[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                Cell cell = model.getCell(source.firstRow + r, source.firstColumn + c);
                texts[r][c] = cell == null ? null : cell.getEditText();
            }
        }
    }

    public static synchronized PasteHelper getInstance() {
        return instance;
    }

    public static synchronized void setInstance(PasteHelper helper) {
        instance = helper;
    }

    public static synchronized boolean isPasting() {
        return instance != null;
    }

    public static boolean isActive() {
        return isPasting();
    }

    /** The pending paste ends (the cut or copied cells are no longer marked). */
    public final void finish() {
        synchronized (PasteHelper.class) {
            // Only the current instance is cleared, so finishing an older helper cannot cancel a
            // newer paste.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Pastes at the target's first cell; false when nothing changed. */
    public final boolean pasteTo(CellRange target) {
        // Only the target's first cell matters; the paste always covers the source's own size.
        final int dr = target.firstRow - source.firstRow;
        final int dc = target.firstColumn - source.firstColumn;
        SheetAction action = new SheetAction(model) {
            @Override
            protected boolean apply() {
                // On a cut the source cells are cleared before anything is written, so where the
                // ranges overlap the pasted texts win.
                if (cut) {
                    for (int r = 0; r < texts.length; r++) {
                        for (int c = 0; c < texts[r].length; c++) {
                            put(source.firstRow + r, source.firstColumn + c, "");
                        }
                    }
                }
                for (int r = 0; r < texts.length; r++) {
                    for (int c = 0; c < texts[r].length; c++) {
                        String text = texts[r][c];
                        // Formulas are moved only on a copy; a cut writes them unchanged, and
                        // plain text is never moved.
                        if (text != null && text.startsWith("=") && !cut) {
                            text = move(text, dr, dc);
                        }
                        // Null texts, from empty cells, are written as empty strings, which clears
                        // the target cell.
                        put(source.firstRow + dr + r, source.firstColumn + dc + c, text == null ? "" : text);
                    }
                }
                return true;
            }
        };
        if (!action.execute()) {
            return false;
        }
        com.qo.android.quicksheet.UndoRedoContainer.getInstance().add(action);
        if (cut) {
            finish();
        }
        return true;
    }

    private void put(int row, int column, String text) {
        try {
            // Text that does not parse as a formula is stored again with a leading apostrophe, so
            // it is kept as text.
            model.setCellText(row, column, text);
        } catch (FormulaParser.SyntaxError e) {
            // a formula that no longer parses is kept as text
            try {
                model.setCellText(row, column, "'" + text);
            } catch (FormulaParser.SyntaxError ignored) {
            }
        }
    }

    // a formula's relative references moved by rows and columns; text in quotes stays.
    static String move(String formula, int rows, int columns) {
        StringBuilder out = new StringBuilder();
        // The split on quotes with limit -1 keeps empty parts. Odd parts lie inside string
        // literals and are copied unchanged, and the quotes are put back between the parts.
        String[] parts = formula.split("\"", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                out.append('"');
            }
            if (i % 2 == 1) {
                out.append(parts[i]);
                continue;
            }
            Matcher m = REFERENCE.matcher(parts[i]);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // The column letters are turned into a zero-based index through the address of row
                // 1, and the row also becomes zero-based.
                int column = AddressParser.column(m.group(2).toUpperCase() + "1") - 1;
                int row = Integer.parseInt(m.group(4)) - 1;
                // Only parts without $ move. Example: moving "=A1+$B$2" by 1 row and 2 columns
                // gives "=C2+$B$2".
                if (m.group(1).length() == 0) {
                    column += columns;
                }
                if (m.group(3).length() == 0) {
                    row += rows;
                }
                // A reference pushed before the first row or column becomes #REF!. Example: A1
                // moved up one row gives row -1, so #REF!.
                String ref = row < 0 || column < 0 ? "#REF!"
                        : m.group(1) + AddressParser.toColumnName(column + 1) + m.group(3) + (row + 1);
                m.appendReplacement(sb, Matcher.quoteReplacement(ref));
            }
            m.appendTail(sb);
            out.append(sb);
        }
        return out.toString();
    }
}
