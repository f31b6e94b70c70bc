/*
 * Collects a cell's borders, margins, shading, fill, width and merge flags in public fields, which
 * code can set directly and then read through getters. copy() gives a per-cell variant: it
 * duplicates the field values, but the border, width and shading objects stay shared between
 * original and copy.
 */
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
    /**
     * A plain int, so it reads 0 until something assigns it.
     */
    public int fillColor;
    /** The cell's width. */
    public TypedWidth width;
    /** The number of grid columns the cell spans. */
    public int gridSpan = 1;
    /** True when the cell continues a vertical merge from the row above. */
    public boolean mergedUp;

    public final BorderProperties getTop() {
        return top;
    }

    public final BorderProperties getBottom() {
        return bottom;
    }

    public final BorderProperties getLeft() {
        return left;
    }

    public final BorderProperties getRight() {
        return right;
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

    public final Shading getShading() {
        return shading;
    }

    public final String getFillName() {
        return fillName;
    }

    public final int getFillColor() {
        return fillColor;
    }

    /** A copy whose fields can be set apart (the borders, widths and shading they hold are shared). */
    public final TableCellProperties copy() {
        try {
            // Object.clone copies every field as it stands, so gridSpan and mergedUp are
            // independent in the copy, while assigning a new border to copy.top leaves the
            // original's top unchanged.
            return (TableCellProperties) clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the wrap only
            // satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
