/*
 * The six lines a border can be drawn on, used as keys by BorderLine, BorderState and
 * BorderCommand.
 */
package unnamed;

/**
 * The lines a border can be drawn on around and inside a selection of cells: its four edges and
 * the lines between its rows (HORIZONTAL) and between its columns (VERTICAL).
 */
public enum BorderSide {
    TOP, BOTTOM, LEFT, RIGHT, HORIZONTAL, VERTICAL;

    /** The edges of the selection, as opposed to the lines inside it. */
    public final boolean isOuter() {
        return this != HORIZONTAL && this != VERTICAL;
    }
}
