/*
 * Predicate over cell formats that is true exactly when the format's italic flag is set.
 */
package unnamed;

import java.util.function.Predicate;

/**
 * Whether a cell's format is italic: the font tab's italic button is on when all selected cells are.
 */
public final class ItalicCheck implements Predicate<CellFormat> {
    private final FontTabHelper helper;

    public ItalicCheck(FontTabHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean test(CellFormat format) {
        // A null format throws NullPointerException here.
        return format.italic;
    }
}
