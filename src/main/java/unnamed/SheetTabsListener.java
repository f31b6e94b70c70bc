package unnamed;

/**
 * Told when the sheet's chrome (its tabs bar and the bars around the grid) is to show or hide.
 */
public interface SheetTabsListener {
    void showChrome();

    void hideChrome();
}
