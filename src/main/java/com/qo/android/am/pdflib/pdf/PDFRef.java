/*
 * Holds an object number and generation, both set once; equals compares both fields, and hashCode
 * combines them (num 3, gen 1 gives 94), so equal references hash alike.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * An indirect reference "num gen R"; two references are equal when number and generation are.
 */
public class PDFRef {

    private int num;
    private int gen;

    public PDFRef(int num, int gen) {
        this.num = num;
        this.gen = gen;
    }

    public int getNum() {
        return num;
    }

    public int getGen() {
        return gen;
    }

    public boolean equals(Object o) {
        return o instanceof PDFRef && ((PDFRef) o).num == num && ((PDFRef) o).gen == gen;
    }

    public int hashCode() {
        return num * 31 + gen;
    }

    public String toString() {
        return num + " " + gen + " R";
    }
}
