/*
 * Static helpers that convert between column letters, row digits and cell address strings. column
 * and row scan the same address independently, each skipping the other's characters, and the range
 * start and end split on the first colon.
 */
package unnamed;

/**
 * Reads and writes A1-style cell addresses ("B7", "$C$12", "A1:D4"). Rows and columns here are
 * 1-based, as written.
 */
public final class AddressParser {
    private AddressParser() {
    }

    // the letters of a 1-based column: 1 gives "A", 27 gives "AA".
    public static String toColumnName(int column) {
        StringBuilder sb = new StringBuilder();
        int c = column;
        while (c > 0) {
            // Bijective base 26 with no zero digit, so one is subtracted before the remainder: 26
            // gives Z rather than A0, and 28 gives rem 1 (B), then c = 1, rem 0 (A), so AB; zero
            // or a negative column gives an empty string.
            int rem = (c - 1) % 26;
            sb.insert(0, (char) ('A' + rem));
            c = (c - 1) / 26;
        }
        return sb.toString();
    }

    // the 1-based column of an address, from its letters; 0 when it has none.
    public static int column(String address) {
        int col = 0;
        for (int i = 0; i < address.length(); i++) {
            char ch = Character.toUpperCase(address.charAt(i));
            // Dollar signs of absolute references are skipped and lowercase is accepted; the first
            // other non-letter, normally the first row digit, ends the column, so "$C$12" gives 3
            // and "aa1" gives 27.
            if (ch == '$') {
                continue;
            }
            if (ch < 'A' || ch > 'Z') {
                break;
            }
            col = col * 26 + (ch - 'A' + 1);
        }
        return col;
    }

    // the 1-based row of an address, from its digits; 0 when it has none.
    public static int row(String address) {
        int row = 0;
        for (int i = 0; i < address.length(); i++) {
            char ch = address.charAt(i);
            // Every digit anywhere in the string counts, so "$C$12" gives 12, while a whole range
            // "A1:D4" runs its digits together into 14; callers pass a single cell.
            if (ch >= '0' && ch <= '9') {
                row = row * 10 + (ch - '0');
            }
        }
        return row;
    }

    // the first cell of a range ("A1" of "A1:D4"); a single cell is its own start.
    public static String start(String range) {
        int colon = range.indexOf(':');
        return colon < 0 ? range : range.substring(0, colon);
    }

    // the last cell of a range ("D4" of "A1:D4"); a single cell is its own end.
    public static String end(String range) {
        int colon = range.indexOf(':');
        return colon < 0 ? range : range.substring(colon + 1);
    }

    /**
     * parseColumn, parseRow, getStartRef and getEndRef pass their argument unchanged to column,
     * row, start and end.
     */
    public static int parseColumn(String address) {
        return column(address);
    }

    public static int parseRow(String address) {
        return row(address);
    }

    public static String getStartRef(String range) {
        return start(range);
    }

    public static String getEndRef(String range) {
        return end(range);
    }

    // the address of a 0-based row and column, e.g. (0, 1) gives "B1".
    public static String format(int row, int column) {
        // Converts the 0-based inputs to the 1-based form used by the rest of this class: (2, 27)
        // gives column 28, "AB", and row 3, so "AB3".
        return toColumnName(column + 1) + (row + 1);
    }
}
