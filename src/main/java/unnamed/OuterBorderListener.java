/*
 * A single callback that receives the chosen style and colour as ints.
 */
package unnamed;

/**
 * The border tab's Outer button. The edges of the selection take the style and colour, or go when they all have them.
 */
public interface OuterBorderListener {
    void onOuterBorders(int style, int color);
}
