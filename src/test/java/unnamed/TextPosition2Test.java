/*
 * Builds TextPosition2 values for paragraph offsets and for offsets inside table cells. The tests
 * check the order COMPARATOR gives them, equality, the depth, parent cell and cursor accessors,
 * and that a position whose last level names a cell cannot be extended.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Selection order rests on TextPosition2's document order and its level checks. */
public class TextPosition2Test {

    @Test
    public void positionsCompareInDocumentOrderThroughTableCells() {
        TextPosition2 para1 = new TextPosition2(1, 5);
        TextPosition2 para1Later = new TextPosition2(para1, 7);
        // The middle arguments are 0 and 1 here and 1 and 0 in inLaterCell, and inLaterCell orders
        // later, so the first of the two weighs more in the order.
        TextPosition2 inCell = new TextPosition2(2, 0, 1, new TextPosition2(0, 3));
        TextPosition2 inLaterCell = new TextPosition2(2, 1, 0, new TextPosition2(0, 0));
        TextPosition2 para3 = new TextPosition2(3, 0);

        assertTrue(TextPosition2.COMPARATOR.compare(para1, para1Later) < 0);
        assertTrue(TextPosition2.COMPARATOR.compare(para1Later, inCell) < 0);
        assertTrue(TextPosition2.COMPARATOR.compare(inCell, inLaterCell) < 0);
        assertTrue(TextPosition2.COMPARATOR.compare(inLaterCell, para3) < 0);
        // A position extended from para1 with offset 7 compares equal to, and equals, one built
        // directly as (1, 7).
        assertEquals(0, TextPosition2.COMPARATOR.compare(para1Later, new TextPosition2(1, 7)));
        assertEquals(new TextPosition2(1, 7), para1Later);
        assertEquals(2, inCell.getDepth());
        assertEquals(1, inCell.getParentCell());
        assertEquals(3, inCell.getCursorPos());
    }

    @Test(expected = IllegalStateException.class)
    public void aCellSetOnTheLastLevelIsRefused() {
        TextPosition2 broken = TextPosition2.withCell(new TextPosition2(1, 0), 0, 2, 3);
        new TextPosition2(broken, 1);
    }
}
