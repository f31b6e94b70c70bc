/*
 * Holds one level of a nested text position as four ints. It gives the level value equality, so
 * levels with the same fields match in sets and maps.
 */
package unnamed;

/**
 * One level of a {@link TextPosition2}: the block index at that depth, the table row and cell
 * entered there (-1 on the last level), and the cursor offset (set on the last level only, else
 * -1).
 */
final class TextPositionLevel {
	final int index;
	final int rowIndex;
	final int cellIndex;
	final int cursorPos;

	TextPositionLevel(final int index, final int rowIndex, final int cellIndex, final int cursorPos) {
		this.index = index;
		this.rowIndex = rowIndex;
		this.cellIndex = cellIndex;
		this.cursorPos = cursorPos;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TextPositionLevel)) {
			return false;
		}
		final TextPositionLevel that = (TextPositionLevel) o;
		// All four fields take part, so two last levels that differ only in cursor offset are
		// unequal.
		return index == that.index && rowIndex == that.rowIndex && cellIndex == that.cellIndex
				&& cursorPos == that.cursorPos;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, so equal levels always hash alike;
		// overflow just wraps.
		return ((index * 31 + rowIndex) * 31 + cellIndex) * 31 + cursorPos;
	}
}
