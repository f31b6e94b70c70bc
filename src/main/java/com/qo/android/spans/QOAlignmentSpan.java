/*
 * Stores one alignment code, fixed at construction and read back through getValue.
 */
package com.qo.android.spans;

/** The alignment of a paragraph: 0 left, 1 right, 2 center, 3 justified. */
public class QOAlignmentSpan extends QOAbstractPlainSpan {

    private int value;

    public QOAlignmentSpan(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
