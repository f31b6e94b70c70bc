/*
 * Static conversion between the widget's integer codes and cell positions or alignment keywords;
 * the justified codes are looked up in a small table rather than computed.
 */
package unnamed;

/**
 * The codes of the alignment widget: 1..9 for the columns l, ctr, r by the rows t, ctr, b
 * (1 l/t, 2 l/ctr, 3 l/b, 4 ctr/t ... 9 r/b), and 10, 13, 12 for justified text at t, ctr, b.
 * 0 is no alignment.
 */
public final class AlignmentUtils {
	private static final String[] COLUMNS = {"l", "ctr", "r"};
	private static final String[] ROWS = {"t", "ctr", "b"};
	private static final int[] JUSTIFIED = {10, 13, 12};

	private AlignmentUtils() {
	}

	/** The code of a cell (column and row from 0), or of its row when justified. */
	public static int codeOf(int column, int row, boolean justified) {
		// Numbering runs column by column: column 2, row 0 gives 7 (r/t), and a justified code
		// ignores the column, so row 1 gives 13.
		return justified ? JUSTIFIED[row] : column * 3 + row + 1;
	}

	/** The row (0 t, 1 ctr, 2 b) of a code, or -1. */
	public static int rowOf(int code) {
		if (code >= 1 && code <= 9) {
			// Code 8 gives (8 - 1) % 3 = 1, the centre row; a justified code's row is its position
			// in the table.
			return (code - 1) % 3;
		}
		for (int i = 0; i < JUSTIFIED.length; i++) {
			if (JUSTIFIED[i] == code) {
				return i;
			}
		}
		return -1;
	}

	/** The column (0 l, 1 ctr, 2 r) of a code, -1 for a justified code or none. */
	public static int columnOf(int code) {
		return code >= 1 && code <= 9 ? (code - 1) / 3 : -1;
	}

	/** l, ctr, r or just; null for no alignment. */
	public static String horizontalOf(int code) {
		int column = columnOf(code);
		if (column >= 0) {
			return COLUMNS[column];
		}
		// A code outside 1..9 that has a justified row reads as just; any other value, including
		// 0, gives null.
		return rowOf(code) >= 0 ? "just" : null;
	}

	/** t, ctr or b; null for no alignment. */
	public static String verticalOf(int code) {
		int row = rowOf(code);
		return row >= 0 ? ROWS[row] : null;
	}
}
