/*
 * Snapshots the whole workbook into bytes around one change so that the change can be replayed.
 * The first execute records the active sheet and a snapshot, runs apply, recomputes the formulas
 * and records the result. Later executes (redo) and undo only load a stored snapshot and select
 * its active sheet again. A subclass supplies apply and must return false when nothing changed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An editing action on the workbook that can be undone. The workbook is kept as it was before and
 * after the change (written in its own file format); undo puts back the first, redo the second.
 */
public abstract class SheetAction implements ActionResult {
    protected final SheetModel model;
    private byte[] before;
    private byte[] after;
    private int activeBefore;
    private int activeAfter;

    protected SheetAction(SheetModel model) {
        this.model = model;
    }

    // makes the change; false when there was nothing to change.
    protected abstract boolean apply();

    @Override
    public final boolean execute() {
        // A stored result means this call is a redo, so apply never runs twice.
        if (after != null) {
            restore(after, activeAfter);
            return true;
        }
        activeBefore = model.getActiveSheetIndex();
        before = snapshot();
        if (!apply()) {
            // Nothing changed. With no snapshot kept, undo does nothing, and a later execute tries
            // apply again.
            before = null;
            return false;
        }
        model.getCollection().recalculate();
        activeAfter = model.getActiveSheetIndex();
        after = snapshot();
        return true;
    }

    public final void undo() {
        if (before != null) {
            restore(before, activeBefore);
        }
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    private FormatStrategy strategy() {
        // The format is chosen from the workbook open now, so snapshots are written and read in
        // that workbook's format.
        return model.getCollection() instanceof XlsCollection ? (FormatStrategy) new XlsFormatStrategy() : new XlsxFormatStrategy();
    }

    private byte[] snapshot() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            model.save(out, strategy());
            return out.toByteArray();
        } catch (IOException e) {
            // The stream lives in memory, and an IOException is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private void restore(byte[] state, int activeSheet) {
        try {
            // Loading replaces the model's document with a new collection, so objects taken from
            // the old one no longer reflect the workbook.
            model.load(new ByteArrayInputStream(state), strategy());
            model.setActiveSheetIndex(activeSheet);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // after the action: what follows the selection (the grid, the format panel) shows its cells anew.
    public final void notifyChanged() {
        model.setSelectionRange(model.selection);
    }
}
