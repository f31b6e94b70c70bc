/*
 * A predicate that is true exactly when the given format's strikeout flag is set.
 */
package unnamed;

import java.util.function.Predicate;

/**
 * Whether a cell's format is strike: the font tab's strike button is on when all selected cells are.
 */
public final class StrikeCheck implements Predicate<CellFormat> {
    private final FontTabHelper helper;

    public StrikeCheck(FontTabHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean test(CellFormat format) {
        return format.strikeout;
    }
}
