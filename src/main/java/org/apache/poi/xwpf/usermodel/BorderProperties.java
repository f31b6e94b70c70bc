/*
 * Holds one border's line kind, colour and width, fixed at construction, plus a flag for a border
 * that has no kind.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** One border line: its kind ("single", "none", "nil"...), colour (RGB) and width in eighths of a point. */
public class BorderProperties implements Serializable {

    private String type;
    private int color;
    private int width;
    private boolean unspecified;

    public BorderProperties(String type, int color, int width) {
        this.type = type;
        this.color = color;
        this.width = width;
        // Only a null type marks the border unspecified; colour and width are stored either way,
        // so new BorderProperties(null, 0xFF0000, 8) is unspecified yet still reports colour and
        // width.
        this.unspecified = type == null;
    }

    /** Whether nothing is said about this border. */
    public final boolean isUnspecified() {
        return unspecified;
    }

    /** The kind of line. */
    public final String getType() {
        return type;
    }

    /** The colour. */
    public final int getColor() {
        return color;
    }

    /** The width. */
    public final int getWidth() {
        return width;
    }
}
