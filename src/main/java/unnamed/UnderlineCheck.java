/*
 * A Predicate on one cell format that returns only that format's underline flag; the button's
 * state comes from testing it against each selected cell.
 */
package unnamed;

import java.util.function.Predicate;

/**
 * Whether a cell's format is underline: the font tab's underline button is on when all selected cells are.
 */
public final class UnderlineCheck implements Predicate<CellFormat> {
    private final FontTabHelper helper;

    public UnderlineCheck(FontTabHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean test(CellFormat format) {
        return format.underline;
    }
}
