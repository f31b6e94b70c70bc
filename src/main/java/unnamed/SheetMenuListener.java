/*
 * Implemented by the sheet screen; SheetLoadCallback calls onLoadCompleted through the screen's
 * handler once a load has finished.
 */
package unnamed;

/**
 * The sheet screen's menu state: what the load and a save change in it.
 */
public interface SheetMenuListener {
    void onLoadCompleted();

    /** A save is done; the menu action that waited for it runs now. */
    void onFileSaved(int action);

    /** Whether the document has changes to keep. */
    boolean onPanelOpenedAction();
}
