/*
 * Callback the border tab gets when the selected cells change.
 */
package unnamed;

/**
 * The border tab is told that the selection changed, so it shows the selection's borders.
 */
public interface BorderTabListener {
    void onSelectionChanged();
}
