/*
 * Sheet indices are positions in the workbook's sheet list; a move names both the old position and
 * the new one.
 */
package unnamed;

/**
 * Told what is asked of the workbook's sheets through the sheets bar: add, select, move, rename or
 * remove a sheet.
 */
public interface SheetActionListener {
    void onSheetAdded();

    void onSheetSelected(int sheetIndex);

    void onSheetMoved(int from, int to);

    void onSheetRenamed(int sheetIndex, String text);

    void onSheetRemoved(int sheetIndex);
}
