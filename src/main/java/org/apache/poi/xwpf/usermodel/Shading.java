/*
 * Holds a cell's shading pattern, pattern colour and fill as the strings given, fixed at
 * construction.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Shading of a cell: its pattern ("solid", "clear"...), pattern colour and fill, as hex or "auto". */
public class Shading implements Serializable {

    private String pattern;
    private String color;
    private String fill;

    public Shading(String pattern, String color, String fill) {
        // Values are stored as given, with no parsing or checks; any of them may be null.
        this.pattern = pattern;
        this.color = color;
        this.fill = fill;
    }

    /** The pattern. */
    public final String getPattern() {
        return pattern;
    }

    /** The pattern colour. */
    public final String getColor() {
        return color;
    }

    /** The fill colour. */
    public final String getFill() {
        return fill;
    }
}
