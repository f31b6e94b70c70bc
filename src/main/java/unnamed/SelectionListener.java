package unnamed;

/**
 * Told the position of the cell chosen in a grid.
 */
public interface SelectionListener {
    void onItemSelected(int position);
}
