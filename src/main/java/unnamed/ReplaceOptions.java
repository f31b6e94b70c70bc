/*
 * Holds the sheet's replace state and performs the replaces. replaceOnce and replaceAll wrap their
 * cell edits in a SheetAction and hand it to done. done executes it on the calling thread and, on
 * success, posts a task to the UI handler that adds it to the undo container and refreshes the
 * views. A single replace takes the match position from the search controller. Cells with formulas
 * are never changed, and text rejected by the formula parser counts as not replaced.
 */
package unnamed;

import android.widget.Toast;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.UndoRedoContainer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the sheet's replace bar replaces: the search pattern, its replacement, the search that
 * found the match, the progress shown while every match is replaced, and who hears that a replace
 * is about to run. A replace is one step of the undo history.
 */
public final class ReplaceOptions {
    /** Told that a replace is about to run. */
    public interface Listener {
        void onReady(ReplaceOptions options);
    }

    public String searchText;
    public String replaceText;
    public final SearchController searchController;
    public Listener listener;
    /**
     * May be null; replaceAll checks it before dismissing.
     */
    public ThreadProgressDialog progress;
    private final Quicksheet sheet;

    public ReplaceOptions(Quicksheet sheet, SearchController searchController) {
        this.sheet = sheet;
        this.searchController = searchController;
    }

    /**
     * Whether the match the search found (between start and end in its cell's shown text) is
     * still there and still matches the pattern.
     */
    public final boolean isValid(Pattern pattern, int start, int end) {
        int row = searchController.getRow();
        int column = searchController.getColumn();
        // A negative row means there is no current match.
        if (row < 0 || start < 0) {
            return false;
        }
        Cell cell = Quicksheet.getWorkbook(sheet).getCell(row, column);
        if (cell == null) {
            return false;
        }
        String text = cell.getDisplayText();
        // A too-short text fails before substring could throw. For example, start 2 and end 5 on
        // abcdef test cde, and the whole slice must match the pattern.
        return end <= text.length() && pattern.matcher(text.substring(start, end)).matches();
    }

    public final void reset() {
        searchController.reset();
        searchText = null;
        replaceText = null;
    }

    /** Replaces the match the search found, then finds the next one. */
    public final void replaceOnce(final String pattern) {
        // The position is read once, before the edit, so the search moving on later does not
        // change which cell is edited.
        final int row = searchController.getRow();
        final int column = searchController.getColumn();
        final int start = searchController.getStartIndex();
        final int end = searchController.getEndIndex();
        final SheetModel model = Quicksheet.getWorkbook(sheet);
        final String replacement = replaceText;
        SheetAction action = new SheetAction(model) {
            @Override
            protected boolean apply() {
                Cell cell = model.getCell(row, column);
                // a formula keeps its formula: only typed values are replaced
                if (cell == null || cell.hasFormula()) {
                    return false;
                }
                String text = cell.getDisplayText();
                // Text before start, then the replacement, then text from end: red car with start
                // 4, end 7 and replacement bus becomes red bus.
                return setText(model, row, column, text.substring(0, start) + replacement + text.substring(end));
            }
        };
        done(action);
        // Runs after done even when nothing was replaced, so the bar always moves on to the next
        // match.
        searchController.search(pattern, true);
    }

    /** Replaces every match on the active sheet; tells how many cells changed. */
    public final void replaceAll(String pattern) {
        final SheetModel model = Quicksheet.getWorkbook(sheet);
        // A regular expression matched without regard to case, non-ASCII letters included.
        final Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // Makes $ and backslash literal, so a replacement such as cost $5 is inserted as typed.
        final String replacement = Matcher.quoteReplacement(replaceText);
        // A one-element array lets the anonymous action increment a count that the later UI task
        // reads.
        final int[] count = new int[1];
        SheetAction action = new SheetAction(model) {
            @Override
            protected boolean apply() {
                List cells = model.getActiveSheet().getCells();
                for (int i = 0; i < cells.size(); i++) {
                    Cell cell = (Cell) cells.get(i);
                    if (cell.hasFormula()) {
                        continue;
                    }
                    String text = cell.getDisplayText();
                    Matcher m = p.matcher(text);
                    // Only cells with a match are written. All matches in a cell are replaced at
                    // once, and the cell counts once: a-a-a with pattern a and replacement b
                    // becomes b-b-b and adds 1.
                    if (m.find() && setText(model, cell.getRow(), cell.getColumn(), m.replaceAll(replacement))) {
                        count[0]++;
                    }
                }
                // Returning false when nothing changed keeps done from recording an empty undo
                // step.
                return count[0] > 0;
            }
        };
        done(action);
        // Posted whether or not anything changed, and after done's own task on the same handler,
        // so the views refresh before the message shows.
        Quicksheet.getUiHandler(sheet).post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
                if (count[0] == 0) {
                    Quicksheet.showNoOccurrenceToast(sheet);
                } else {
                    // The number of changed cells is formatted into the replaced-message string.
                    Toast.makeText(sheet, sheet.getString(ResourceHelper.getStringId("qw_toast_replaced"), Integer.valueOf(count[0])),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private static boolean setText(SheetModel model, int row, int column, String text) {
        // A FormulaParser.SyntaxError from setCellText becomes false; any other exception passes
        // on.
        try {
            model.setCellText(row, column, text);
            return true;
        } catch (FormulaParser.SyntaxError e) {
            return false;
        }
    }

    // the change is kept as one step of the history, and the screen shows it.
    private void done(final SheetAction action) {
        // execute runs the edits on the current thread; only the undo record and the refresh are
        // posted to the UI handler.
        if (action.execute()) {
            Quicksheet.getUiHandler(sheet).post(new Runnable() {
                @Override
                public void run() {
                    // Reached only when execute succeeded, so failed actions never enter the
                    // history.
                    UndoRedoContainer.getInstance().add(action);
                    sheet.refreshAllViews();
                }
            });
        }
    }
}
