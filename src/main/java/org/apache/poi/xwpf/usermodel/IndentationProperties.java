package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Indentation of a paragraph or a list level, in twips (twentieths of a point); null: not set. */
public class IndentationProperties implements Serializable {

    private Integer left;
    private Integer right;
    private Integer firstLine;
    private Integer hanging;

    public final void a(Integer left) {
        this.left = left;
    }

    public final void b(Integer right) {
        this.right = right;
    }

    public final void c(Integer firstLine) {
        this.firstLine = firstLine;
    }

    public final void d(Integer hanging) {
        this.hanging = hanging;
    }

    /** The left indentation. */
    public final Integer b_7() {
        return left;
    }

    /** The right indentation. */
    public final Integer c_7() {
        return right;
    }

    /** The first line indentation. */
    public final Integer d_3() {
        return firstLine;
    }

    /** The hanging indentation. */
    public final Integer e_4() {
        return hanging;
    }
}
