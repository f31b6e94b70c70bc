/*
 * Formats a CellData's value with its own number format code on each call.
 */
package unnamed;

/** A cell's value shown in its number format, as the grid shows it (text stays as it is). */
public final class CellFormatter {
    private final CellData data;

    public CellFormatter(CellData data) {
        this.data = data;
    }

    public final CharSequence format() {
        String value = data.getValue();
        String code = data.getFormat();
        // A null value shows as empty; text that does not parse as a double is returned unchanged,
        // and a null code counts as General.
        if (value == null) {
            return "";
        }
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return value;
        }
        return Cell.formatNumber(number, code == null ? "General" : code);
    }
}
