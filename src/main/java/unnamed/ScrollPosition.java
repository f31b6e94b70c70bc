/*
 * Two public mutable fields that start at zero; the byte argument of the constructor is ignored.
 */
package unnamed;

/** Where the reflow view stands: the first block in sight and how far it is moved from the top. */
public final class ScrollPosition {

    public int firstBlock;
    public float offset;

    public ScrollPosition(final byte b) {
    }
}
