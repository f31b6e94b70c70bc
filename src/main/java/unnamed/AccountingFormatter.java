/*
 * Formats a cell's value by building a new CellFormatter on each call and returning its result as
 * text.
 */
package unnamed;

/** A cell's value in an accounting format (symbol at the left, zero as a dash): the number format's text. */
public final class AccountingFormatter {
    private final CellData data;

    public AccountingFormatter(CellData data) {
        this.data = data;
    }

    public final String getText() {
        return new CellFormatter(data).format().toString();
    }
}
