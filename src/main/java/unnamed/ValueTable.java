/*
 * Wraps a SparseIntArray, so indices need not be dense, and set replaces any value already held at
 * the same index.
 */
package unnamed;

import android.util.SparseIntArray;

/**
 * The integer values of a layout slide's shapes, by the index that each shape's ShapeValue names.
 */
public final class ValueTable {
	private final SparseIntArray values = new SparseIntArray();

	public final void set(int index, int value) {
		values.put(index, value);
	}
}
