/*
 * The arrays start empty and are rebuilt only by Model.update, which asks the controller for the
 * first and last visible column and row and asks the sheet model for each one's position. Reads
 * between updates see the last layout taken, through the index getters.
 */
package unnamed;

/**
 * The columns and rows the grid shows now, as laid out at the zoom: the left (top) edge of each,
 * in the sheet's pixels, from the first one at the scroll position to the last one in the view.
 * The model takes them again from the grid on update (SelectionScroller keeps the floating
 * toolbar's rectangle by them).
 */
public final class VisibleLayout {
    public final Model model;

    VisibleLayout(SheetController controller) {
        model = new Model(controller);
    }

    public final int getColumnCount() {
        return model.columns.length;
    }

    /**
     * The index counts from the first visible column, and an index of getColumnCount or more
     * throws ArrayIndexOutOfBoundsException.
     */
    public final int getColumnItem(int index) {
        return model.columns[index];
    }

    public final int getRowCount() {
        return model.rows.length;
    }

    public final int getRowItem(int index) {
        return model.rows[index];
    }

    public static final class Model {
        private final SheetController controller;
        int[] columns = new int[0];
        int[] rows = new int[0];

        Model(SheetController controller) {
            this.controller = controller;
        }

        public final void update() {
            SheetModel sheet = controller.getSheetModel();
            int first = controller.getFirstVisibleColumn();
            // Clamping last to at least first keeps at least one entry: first 5 and last 3 give a
            // single entry, for column 5.
            int last = Math.max(first, controller.getLastVisibleColumn());
            // The range is inclusive: columns 2 to 6 give 6 - 2 + 1 = 5 entries.
            columns = new int[last - first + 1];
            for (int i = 0; i < columns.length; i++) {
                // Entry i is the edge of column first + i, so index 0 means the first visible
                // column, not column 0.
                columns[i] = sheet.getColumnPosition(first + i);
            }
            first = controller.getFirstVisibleRow();
            last = Math.max(first, controller.getLastVisibleRow());
            rows = new int[last - first + 1];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = sheet.getRowPosition(first + i);
            }
        }
    }
}
