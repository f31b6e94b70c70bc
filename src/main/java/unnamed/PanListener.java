/*
 * Neither call says which views moved.
 */
package unnamed;

/**
 * Told when a drag of the format toolbox has moved the views: they are laid out and drawn again.
 */
public interface PanListener {
    void scheduleUiUpdate();

    void refreshAllViews();
}
