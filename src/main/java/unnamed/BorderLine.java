/*
 * The side is fixed at construction; style and colour can change, and set changes both together.
 */
package unnamed;

/**
 * One border line of a selection: its side, its style (the line's width, 1 to 13; 0 for no line)
 * and its ARGB colour.
 */
public final class BorderLine {
    public final BorderSide side;
    public int style;
    public int color;

    public BorderLine(BorderSide side, int style, int color) {
        this.side = side;
        this.style = style;
        this.color = color;
    }

    public final void set(int style, int color) {
        this.style = style;
        this.color = color;
    }
}
