/*
 * Lets the sheet screen's chrome be shown or hidden, and one tab, picked by index, be renamed.
 */
package unnamed;

/**
 * Told when the sheet's chrome (its tabs bar and the bars around the grid) is to show or hide, and
 * when a sheet's tab takes a new name.
 */
public interface SheetTabsListener {
    void showChrome();

    void hideChrome();

    void renameSheet(int index, String name);
}
