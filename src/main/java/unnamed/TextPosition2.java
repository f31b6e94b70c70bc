/*
 * Addresses a cursor through nested tables as an array of levels. Level 0 holds the top-level
 * block, the last level holds the innermost block and the cursor offset, and each earlier level
 * holds the row and cell entered in its table. Every constructor checks that shape with validate,
 * which throws IllegalStateException on a breach. Derived positions copy each level into a new
 * object, so they share no level with their source. The static with* helpers replace a level
 * without re-running validate.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

public final class TextPosition2 {

	/**
	 * Ordered outermost to innermost; validate guarantees at least one entry.
	 */
	final TextPositionLevel[] levels;

	public TextPosition2(final int pos, final int cursorPos) {
		levels = new TextPositionLevel[] {
				new TextPositionLevel(pos, -1, -1, cursorPos)
		};

		validate(this);
	}

	/**
	 * Adds an enclosing table level in front of an existing position: the new level, with row and
	 * cell, goes to index 0 and the parent's levels follow. Example: parent :2 - 5 wrapped with
	 * block 7, row 1, cell 0 prints as :7[0] :2 - 5.
	 */
	public TextPosition2(final int pos, final int rowIndex, final int cellIndex,
			final TextPosition2 parentPosition) {
		levels = new TextPositionLevel[parentPosition.levels.length + 1];
		levels[0] = new TextPositionLevel(pos, rowIndex, cellIndex, -1);

		copyLevels(parentPosition, this.levels, 1);

		validate(this);
	}

	private TextPosition2(final TextPosition2 cpypos) {
		levels = new TextPositionLevel[cpypos.levels.length];
		copyLevels(cpypos, this.levels, 0);

		validate(this);
	}

	public TextPosition2(final TextPosition2 basePoss, final int cursorPos) {
		this(basePoss);
		levels[levels.length - 1] = new TextPositionLevel(levels[levels.length - 1].index,
				levels[levels.length - 1].rowIndex, levels[levels.length - 1].cellIndex, cursorPos);

		validate(this);
	}

	/**
	 * The replacement level has no row or cell and cursor 0, a shape that validate allows only on
	 * the last level.
	 */
	public static TextPosition2 withCursor(final TextPosition2 textPos, final int level,
			final int newIndex) {
		TextPosition2 result = new TextPosition2(textPos);
		result.levels[level] = new TextPositionLevel(newIndex, -1, -1, 0);
		return result;
	}

	/**
	 * Keeps the level's block index and cursor, replacing only the row and cell.
	 */
	public static TextPosition2 withCell(final TextPosition2 textPos, final int level,
			final int rowIndex, final int cellIndex) {
		TextPosition2 result = new TextPosition2(textPos);
		result.levels[level] = new TextPositionLevel(result.levels[level].index,
				rowIndex, cellIndex, result.levels[level].cursorPos);
		return result;
	}

	public TextPosition2(final TextPosition2 basePoss, final int startIndex, final int cursorPos) {
		this(basePoss);
		levels[levels.length - 1] = new TextPositionLevel(startIndex,
				levels[levels.length - 1].rowIndex, levels[levels.length - 1].cellIndex, cursorPos);
		validate(this);
	}

	private static void copyLevels(final TextPosition2 from, final TextPositionLevel[] to, final int targetLevel) {

		for (int i = 0; i < from.levels.length; i++) {
			to[i + targetLevel] = new TextPositionLevel(from.levels[i].index,
					from.levels[i].rowIndex, from.levels[i].cellIndex, from.levels[i].cursorPos);
		}
	}

	/**
	 * Last level: cursor set, row and cell -1. Every other level: cursor -1, row and cell set.
	 * Returns true or throws.
	 */
	private static boolean validate(final TextPosition2 textPos) {

		final TextPositionLevel[] levels = textPos.levels;

		if (levels == null || levels.length <= 0) {
			throw new IllegalStateException("No data in textPosition");
		}

		int level_pos = levels.length - 1;
		TextPositionLevel last_level = levels[level_pos];

		if (last_level.cursorPos == -1) {
			throw new IllegalStateException("cursor pos isn't specified on last level: " + level_pos);
		}

		if (last_level.cellIndex != -1) {
			throw new IllegalStateException("cellIdx is specified in last level: " + level_pos);
		}

		if (last_level.rowIndex != -1) {
			throw new IllegalStateException("rowIdx is specified in last level: " + level_pos);
		}

		for (int i = 0; i < levels.length - 1; i++) {

			TextPositionLevel level = levels[i];
			if (level.cursorPos != -1) {
				throw new IllegalStateException("cursor is specified on not last level: " + i + " of " + levels.length);
			}

			if (level.cellIndex == -1) {
				throw new IllegalStateException("cell idx isn't specified "
						+ "on not last level: " + i + " of " + levels.length);
			}

			if (level.rowIndex == -1) {
				throw new IllegalStateException("row idx isn't specified "
						+ "on not last level: " + i + " of " + levels.length);
			}
		}

		return true;
	}

	/**
	 * Targets the level just above the last, so the position must be nested; at depth 1 the index
	 * is -1 and the array access throws.
	 */
	public static TextPosition2 withParentCell(final TextPosition2 textPos,
	                                           final int parentRowIdx, final int parentCellIdx) {
		return TextPosition2.withCell(textPos,
				textPos.levels.length - 2, parentRowIdx, parentCellIdx);
	}

	public final int getCursorPos() {
		return levels[levels.length - 1].cursorPos;
	}

	public final int getStartIndex(int level) {

		return levels[level].index;
	}

	public final boolean isNested() {
		return levels.length > 1;
	}

	public final int getDepth() {
		return levels.length;
	}

	public final int getCellIndex(int level) {
		return levels[level].cellIndex;
	}

	public final int getLastIndex() {
		return levels[levels.length - 1].index;
	}

	public final int getRowIndex(int level) {
		return levels[level].rowIndex;
	}

	/**
	 * Both parent getters read the second-to-last level and likewise need a nested position.
	 */
	public final int getParentRow() {
		return levels[levels.length - 2].rowIndex;
	}

	public final int getParentCell() {
		return levels[levels.length - 2].cellIndex;
	}


	/**
	 * Two positions are equal when both are TextPosition2 and their level arrays match element by
	 * element under TextPositionLevel.equals.
	 */
	@Override
	public final boolean equals(Object o) {

		boolean equals = true;

		if (this != o) {
			if (o != null && getClass() == o.getClass()) {
				TextPosition2 that = (TextPosition2) o;
				if (!Arrays.equals(levels, that.levels))
					equals = false;
			} else {
				equals = false;
			}
		}

		return equals;
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(levels);
	}

	/**
	 * Outer levels print as block index and cell index, and the last level as block index and
	 * cursor; row indices are omitted.
	 */
	@Override
	public final String toString() {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < levels.length - 1; i++) {

			sb.append(" :").append(levels[i].index).append("[").append(levels[i].cellIndex).append("]");
		}

		sb.append(" :").append(levels[levels.length - 1].index).append(" - ").append(levels[levels.length - 1].cursorPos);
		return sb.toString();
	}

	public static final Comparator COMPARATOR = new TextPositionComparator();
}
