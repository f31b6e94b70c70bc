/*
 * Builds and rewrites cell-reference strings of the form sheet!range. A sheet name is quoted when
 * it holds anything but letters, digits or '_', and a quote inside a name is doubled.
 * replaceSheetName compares names after removing that quoting and ignoring case. toReference turns
 * a zero-based range into an absolute A1-style reference.
 */
package unnamed;

/**
 * Cell references as a chart's series keep them ("Sheet1!$B$2:$B$5", "'My sheet'!$A$1").
 */
public final class ReferenceUtils {
    private ReferenceUtils() {
    }

    /**
     * The reference with its sheet name replaced when it names the old sheet (any case, quoted or
     * not); any other reference comes back as it is. A new name that needs quotes gets them.
     */
    public static String replaceSheetName(String oldName, String newName, String reference) {
        // The last '!' splits the sheet from the cells; with no '!', the whole string is taken as
        // a sheet name.
        int bang = reference.lastIndexOf('!');
        String sheet = bang < 0 ? reference : reference.substring(0, bang);
        String unquoted = sheet.length() > 1 && sheet.startsWith("'") && sheet.endsWith("'")
                ? sheet.substring(1, sheet.length() - 1).replace("''", "'") : sheet;
        if (!unquoted.equalsIgnoreCase(oldName)) {
            return reference;
        }
        // Example: old "my sheet", new "Data" and "'My sheet'!$A$1" give "Data!$A$1". The '!' and
        // the cells are kept.
        return quoteSheetName(newName) + (bang < 0 ? "" : reference.substring(bang));
    }

    /** The sheet name as a reference writes it: quoted when it holds more than letters, digits and '_'. */
    public static String quoteSheetName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '_') {
                // "My sheet" gives "'My sheet'", and "O'Neil" gives "'O''Neil'". An empty name has
                // no characters to check, so it is returned unquoted.
                return "'" + name.replace("'", "''") + "'";
            }
        }
        return name;
    }

    /** "Sheet1!$B$2:$B$5" for a range of a sheet (one cell gives "Sheet1!$B$2"). */
    public static String toReference(String sheetName, CellRange range) {
        // Range fields count from zero, so one is added before writing: a firstRow of 1 is written
        // as 2.
        String first = "$" + AddressParser.toColumnName(range.firstColumn + 1) + "$" + (range.firstRow + 1);
        String last = "$" + AddressParser.toColumnName(range.lastColumn + 1) + "$" + (range.lastRow + 1);
        // A single cell drops the ":last" part; anything larger keeps both corners.
        return quoteSheetName(sheetName) + "!" + first + (range.isSingleCell() ? "" : ":" + last);
    }
}
