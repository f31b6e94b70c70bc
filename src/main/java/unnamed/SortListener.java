/*
 * One callback with the dragged item's old and new positions.
 */
package unnamed;

/**
 * Hears that an item of a reorder list was dragged from one position to another.
 */
public interface SortListener {
	void onSort(int from, int to);
}
