/*
 * Callbacks fired by the cell tab's buttons. The two hide calls take an id that chooses between
 * hiding and showing, in place of a boolean.
 */
package unnamed;

/**
 * The buttons of the format panel's cell tab: the number format dialog, hiding or showing the
 * selected rows or columns (13 hides, 17 shows), fitting the size to the content, and merging or
 * unmerging the selection.
 */
public interface CellTabListener {
    void openNumberFormat();

    void setRowsHidden(int id);

    void setColumnsHidden(int id);

    void autoFit();

    void toggleMerge();
}
