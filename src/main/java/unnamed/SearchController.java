/*
 * search compiles the pattern and picks a start index from the selected cell, then visits every
 * cell once in a circle from there. The first real match is stored and its address is sent as a
 * selection. No match resets the stored place and posts the no-occurrence toast. running brackets
 * the whole call and is cleared in finally, even when compiling throws.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.qo.android.quicksheet.Quicksheet;

/**
 * Find in the active sheet, case aside: from the selected cell on, row by row (or back), round
 * to the start, the next cell whose shown text matches. The found cell is selected on the screen
 * (the go-to-cell message), and where in its text the match lies is kept for a replace; when
 * nothing matches the screen says so. One search runs at a time.
 */
public final class SearchController {
    /**
     * True only while search runs; volatile so another thread can poll it.
     */
    public volatile boolean running;

    private final SheetController controller;
    private Quicksheet sheet;
    private int row = -1;
    private int column = -1;
    private int startIndex = -1;
    private int endIndex = -1;

    public SearchController(SheetController controller) {
        this.controller = controller;
    }

    /** Finds the next match of a pattern (from SearchTextParser); false when none. */
    public final boolean search(String pattern, boolean forward) {
        running = true;
        try {
            sheet = controller.getActivity();
            SheetModel model = Quicksheet.getWorkbook(sheet);
            // The pattern is a regular expression, so an invalid one throws PatternSyntaxException
            // out of search; UNICODE_CASE extends the case folding beyond ASCII.
            Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            List cells = model.getActiveSheet().getCells();
            int n = cells.size();
            int from = position(cells, model.selection.firstRow, model.selection.firstColumn, forward);
            for (int k = 0; k < n; k++) {
                // Circular index: forward with n = 5 and from = 3 visits 3, 4, 0, 1, 2. Backward
                // from 1 visits 1, 0, 4, 3, 2, and the double modulo keeps the index non-negative,
                // also when from is -1.
                int i = forward ? (from + k) % n : ((from - k) % n + n) % n;
                Cell cell = (Cell) cells.get(i);
                Matcher m = p.matcher(cell.getDisplayText());
                // Empty matches, such as those of "x*", are skipped, so a stored match spans at
                // least one char.
                if (m.find() && m.end() > m.start()) {
                    row = cell.getRow();
                    column = cell.getColumn();
                    startIndex = m.start();
                    endIndex = m.end();
                    sheet.sendSelectionMessage(AddressParser.format(row, column));
                    return true;
                }
            }
            reset();
            Quicksheet.getUiHandler(sheet).post(new Runnable() {
                @Override
                public void run() {
                    Quicksheet.showNoOccurrenceToast(sheet);
                }
            });
            return false;
        } finally {
            running = false;
        }
    }

    // the index of the first cell after (or before) the selected one, in row order.
    private static int position(List cells, int selRow, int selColumn, boolean forward) {
        int n = cells.size();
        for (int i = 0; i < n; i++) {
            Cell c = (Cell) cells.get(i);
            boolean after = c.getRow() > selRow || (c.getRow() == selRow && c.getColumn() > selColumn);
            if (after) {
                return forward ? i : i - 1;
            }
            if (c.getRow() == selRow && c.getColumn() == selColumn && !forward) {
                return i - 1;
            }
        }
        return forward ? 0 : n - 1;
    }

    public final void reset() {
        row = -1;
        column = -1;
        startIndex = -1;
        endIndex = -1;
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final int getEndIndex() {
        return endIndex;
    }
}
