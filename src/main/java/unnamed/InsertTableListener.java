package unnamed;

/**
 * Told of the insert-table grid's size (InsertTablePanel, QWInsertTableLayout): a size picked
 * on the grid, and the start and end of a preview.
 */
public interface InsertTableListener {
    void onSizeChanged(int cols, int rows);

    void onPreviewStart();

    void onPreviewEnd();
}
