/*
 * Compares two TextPosition2 values level by level, so earlier blocks, rows, cells and offsets
 * sort first.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders {@link TextPosition2} values in document order: level by level the block index, then
 * the table row and cell entered there, and on the last level the cursor offset.
 */
final class TextPositionComparator implements Comparator {

	@Override
	public int compare(final Object o1, final Object o2) {
		// Both arguments must be TextPosition2 values; anything else fails the cast with a
		// ClassCastException.
		final TextPositionLevel[] a = ((TextPosition2) o1).levels;
		final TextPositionLevel[] b = ((TextPosition2) o2).levels;
		// Only the levels both positions have are compared here, and the first field that differs
		// decides.
		final int depth = Math.min(a.length, b.length);
		for (int i = 0; i < depth; i++) {
			int c = compareInts(a[i].index, b[i].index);
			if (c == 0) {
				c = compareInts(a[i].rowIndex, b[i].rowIndex);
			}
			if (c == 0) {
				c = compareInts(a[i].cellIndex, b[i].cellIndex);
			}
			if (c == 0) {
				c = compareInts(a[i].cursorPos, b[i].cursorPos);
			}
			if (c != 0) {
				return c;
			}
		}
		// When one position's levels are a prefix of the other's, the shallower position sorts
		// first.
		return compareInts(a.length, b.length);
	}

	private static int compareInts(final int x, final int y) {
		// Compares without subtraction, so values far apart, such as Integer.MIN_VALUE and 1,
		// cannot overflow.
		return x < y ? -1 : (x == y ? 0 : 1);
	}
}
