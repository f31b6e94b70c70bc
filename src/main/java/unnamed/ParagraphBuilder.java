/*
 * Holds only a public, mutable alignment code.
 */
package unnamed;

/** A paragraph being built for a char style: its alignment code (5 center, 8 right, 13 justified). */
public final class ParagraphBuilder {
    public int alignment;
}
