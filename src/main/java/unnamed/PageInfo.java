/*
 * An immutable pair of a page's width and height, both set once by the constructor.
 */
package unnamed;

/** The page a picture stands on, as the resize dialog's preview shows it: its size in pixels. */
public final class PageInfo {
    public final int width;
    public final int height;

    public PageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
