/*
 * Holds a paragraph style's colour as a fixed set of alpha, name and packed colour value.
 */
package unnamed;

/** A colour as a paragraph style gives it: its transparency, its name ("auto" for none) and its value. */
public final class ColorValue {

    public final float alpha;
    public final String name;
    public final int color;

    public ColorValue(float alpha, String name, int color) {
        this.alpha = alpha;
        this.name = name;
        this.color = color;
    }
}
