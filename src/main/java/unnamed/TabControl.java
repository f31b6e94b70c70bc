/*
 * Callback interface with no state: two setters for the selection's size and a notice that the
 * sheet changed.
 */
package unnamed;

/**
 * The controller of the format panel's cell tab as its size widgets and the sheet reach it: a new
 * row height (pixels) or column width (characters of 7 pixels) for the selection, and a sheet
 * change that the tab shows.
 */
public interface TabControl {
    void setRowHeight(double height);

    void setColumnWidth(double width);

    void onSheetChanged();
}
