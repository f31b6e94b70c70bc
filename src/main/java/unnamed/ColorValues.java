/*
 * Holds a public fill color and a private line color, both starting at the same value.
 */
package unnamed;

public final class ColorValues {
    public Integer fillColor = -16777216;
    private Integer lineColor = -16777216;
}
