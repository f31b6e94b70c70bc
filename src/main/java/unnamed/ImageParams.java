/*
 * Mutable settings: width and height start at 100, which is the picture's own size, and align
 * starts at 0.
 */
package unnamed;

/** A picture to put in: width and height in percent of the picture's own size, and its alignment. */
public final class ImageParams {
    public int width = 100;
    public int height = 100;
    public int align;
}
