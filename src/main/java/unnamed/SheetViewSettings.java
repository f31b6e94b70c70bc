package unnamed;

/**
 * A sheet as the spreadsheet screen sees it: the workbook that holds it, whether it is shown, how
 * far its cells reach, its frozen panes and the cell that had the focus when it was left.
 */
public interface SheetViewSettings {
    SheetCollection getOwner();

    boolean isVisible();

    int getRowCount();

    int getColumnCount();

    boolean hasFrozenPanes();

    FreezeSpec getFreezeSpec();

    int getFocusRow();

    short getFocusColumn();
}
