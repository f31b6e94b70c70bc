/*
 * Declares a span that returns a copy of itself on request.
 */
package unnamed;

/** A span that can be copied, so that a span split in two keeps its format on both sides. */
public interface CloneableSpan {
    Object clone();
}
