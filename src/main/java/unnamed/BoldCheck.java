/*
 * A Predicate over cell formats that passes exactly those whose bold flag is set.
 */
package unnamed;

import java.util.function.Predicate;

/**
 * Whether a cell's format is bold: the font tab's bold button is on when all selected cells are.
 */
public final class BoldCheck implements Predicate<CellFormat> {
    private final FontTabHelper helper;

    public BoldCheck(FontTabHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean test(CellFormat format) {
        return format.bold;
    }
}
