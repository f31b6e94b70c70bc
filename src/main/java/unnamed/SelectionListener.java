/*
 * Implementers need only onItemSelected; a click reaches it too unless onItemClicked is
 * overridden.
 */
package unnamed;

/**
 * Told the position of the cell chosen in a grid.
 */
public interface SelectionListener {
    void onItemSelected(int position);

    /** A row of a list tapped (ClickArrayAdapter): the item is chosen. */
    default void onItemClicked(int position) {
        onItemSelected(position);
    }
}
