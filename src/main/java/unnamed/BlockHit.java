/*
 * It starts with index -1, so a hit that was never filled in reads as none.
 */
package unnamed;

/** The block under a point of the reflow view and how far down in it the point is; index -1 when none. */
public final class BlockHit {

    public int index = -1;
    public float offset;
}
