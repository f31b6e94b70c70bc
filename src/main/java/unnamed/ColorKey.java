/*
 * Wraps red, green, blue and alpha as a value object whose equals and hashCode compare all four,
 * so equal colours collapse into one entry in a hash set.
 */
package unnamed;

/**
 * A colour by its parts, to tell colours apart in a set.
 */
public final class ColorKey {
    public final short red;
    public final short green;
    public final short blue;
    public final byte alpha;

    public ColorKey(short red, short green, short blue, byte alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ColorKey)) {
            return false;
        }
        ColorKey key = (ColorKey) other;
        return key.red == red && key.green == green && key.blue == blue && key.alpha == alpha;
    }

    @Override
    public final int hashCode() {
        // Alpha is a signed byte, so values above 127 enter the hash as negatives; equal keys
        // still hash alike.
        return ((red * 31 + green) * 31 + blue) * 31 + alpha;
    }
}
