package unnamed;

/** A picture's size in the resize dialog: width and height in percent of its size now, and its angle in degrees. */
public final class ImageSize {
    public int width = 100;
    public int height = 100;
    public int angle;
}
