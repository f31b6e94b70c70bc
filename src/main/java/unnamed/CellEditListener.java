/*
 * Callbacks for a sheet's reset and ready states, page changes, host pause and the start of
 * background recalculation.
 */
package unnamed;

/**
 * Told of the sheet's life around its cells' editing: reset and ready, a page step, the screen's
 * pause, and when the visible cells are to be worked out again in the background.
 */
public interface CellEditListener {
    void onSheetReset();

    void onSheetReady();

    void onPageChanged(int page);

    void onHostPause();

    void startRecalcThread();
}
