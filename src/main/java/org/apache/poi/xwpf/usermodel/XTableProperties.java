package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Formatting of a table: outer and inside borders and default cell margins. */
public class XTableProperties implements Serializable, Cloneable {

    public BorderProperties top;
    public BorderProperties left;
    public BorderProperties right;
    public BorderProperties bottom;
    public BorderProperties insideH;
    public BorderProperties insideV;
    public TypedWidth leftMargin;
    public TypedWidth rightMargin;
    public TypedWidth topMargin;
    public TypedWidth bottomMargin;
    public String styleId;

    public final BorderProperties a_4() {
        return top;
    }

    public final BorderProperties b_4() {
        return left;
    }

    public final BorderProperties c_3() {
        return right;
    }

    public final BorderProperties d_2() {
        return bottom;
    }

    public final BorderProperties e_2() {
        return insideH;
    }

    public final BorderProperties f_2() {
        return insideV;
    }

    public final TypedWidth b_7() {
        return leftMargin;
    }

    public final TypedWidth c_7() {
        return rightMargin;
    }

    public final TypedWidth d_3() {
        return topMargin;
    }

    public final TypedWidth e_4() {
        return bottomMargin;
    }

    /** A copy whose fields can be set apart (the borders, widths and shading they hold are shared). */
    public final XTableProperties copy() {
        try {
            return (XTableProperties) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
