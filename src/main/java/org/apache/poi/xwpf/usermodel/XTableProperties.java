/*
 * Holds a table's outer and inside borders, default cell margins and style id in public fields,
 * which code can set directly and read back through getters. copy() gives a variant whose fields
 * can be reassigned on their own while still sharing the border and width objects with the
 * original.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Formatting of a table: outer and inside borders and default cell margins. */
public class XTableProperties implements Serializable, Cloneable {

    public BorderProperties top;
    public BorderProperties left;
    public BorderProperties right;
    public BorderProperties bottom;
    /**
     * insideH and insideV are the lines between rows and between columns, as opposed to the four
     * outer edges.
     */
    public BorderProperties insideH;
    public BorderProperties insideV;
    public TypedWidth leftMargin;
    public TypedWidth rightMargin;
    public TypedWidth topMargin;
    public TypedWidth bottomMargin;
    /**
     * Public and with no getter here; readers use the field directly.
     */
    public String styleId;

    public final BorderProperties getTop() {
        return top;
    }

    public final BorderProperties getLeft() {
        return left;
    }

    public final BorderProperties getRight() {
        return right;
    }

    public final BorderProperties getBottom() {
        return bottom;
    }

    public final BorderProperties getInsideH() {
        return insideH;
    }

    public final BorderProperties getInsideV() {
        return insideV;
    }

    public final TypedWidth getLeftMargin() {
        return leftMargin;
    }

    public final TypedWidth getRightMargin() {
        return rightMargin;
    }

    public final TypedWidth getTopMargin() {
        return topMargin;
    }

    public final TypedWidth getBottomMargin() {
        return bottomMargin;
    }

    /** A copy whose fields can be set apart (the borders, widths and shading they hold are shared). */
    public final XTableProperties copy() {
        try {
            // Object.clone copies each reference as it is, so reassigning copy.top leaves the
            // original alone while both keep pointing at the same BorderProperties and TypedWidth
            // objects.
            return (XTableProperties) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
