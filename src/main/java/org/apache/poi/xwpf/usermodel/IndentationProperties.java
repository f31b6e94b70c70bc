/*
 * Holds four optional indentation values that are set and read one by one, with no link between
 * them.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Indentation of a paragraph or a list level, in twips (twentieths of a point); null: not set. */
public class IndentationProperties implements Serializable {

    /**
     * Boxed Integer so that null (not set) stays distinct from an explicit 0; callers must check
     * for null before unboxing.
     */
    private Integer left;
    private Integer right;
    private Integer firstLine;
    private Integer hanging;

    public final void setLeft(Integer left) {
        this.left = left;
    }

    public final void setRight(Integer right) {
        this.right = right;
    }

    public final void setFirstLine(Integer firstLine) {
        this.firstLine = firstLine;
    }

    public final void setHanging(Integer hanging) {
        this.hanging = hanging;
    }

    /** The left indentation. */
    public final Integer getLeft() {
        return left;
    }

    /** The right indentation. */
    public final Integer getRight() {
        return right;
    }

    /** The first line indentation. */
    public final Integer getFirstLine() {
        return firstLine;
    }

    /** The hanging indentation. */
    public final Integer getHanging() {
        return hanging;
    }
}
