package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Formatting of a table cell: borders, margins, shading, width and merges. */
public class TableCellProperties implements Serializable, Cloneable {

    public BorderProperties top;
    public BorderProperties bottom;
    public BorderProperties left;
    public BorderProperties right;
    public TypedWidth leftMargin;
    public TypedWidth rightMargin;
    public TypedWidth topMargin;
    public TypedWidth bottomMargin;
    public Shading shading;
    public String fillName;
    public int fillColor;
    /** The cell's width. */
    public TypedWidth width;
    /** The number of grid columns the cell spans. */
    public int gridSpan = 1;
    /** True when the cell continues a vertical merge from the row above. */
    public boolean mergedUp;

    public final BorderProperties a_3() {
        return top;
    }

    public final BorderProperties d() {
        return bottom;
    }

    public final BorderProperties b_3() {
        return left;
    }

    public final BorderProperties c_3() {
        return right;
    }

    public final TypedWidth a_7() {
        return leftMargin;
    }

    public final TypedWidth b_4() {
        return rightMargin;
    }

    public final TypedWidth c_7() {
        return topMargin;
    }

    public final TypedWidth d_2() {
        return bottomMargin;
    }

    public final Shading a_4() {
        return shading;
    }

    public final String b_2() {
        return fillName;
    }

    public final int a() {
        return fillColor;
    }

    /** A copy whose fields can be set apart (the borders, widths and shading they hold are shared). */
    public final TableCellProperties copy() {
        try {
            return (TableCellProperties) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
