/*
 * A single callback, with no arguments, for showing the whole workbook again.
 */
package unnamed;

/**
 * Told when the workbook's state has changed (a sheet switch or reload), so it can show it again.
 */
public interface SheetListener {
    void refresh();
}
