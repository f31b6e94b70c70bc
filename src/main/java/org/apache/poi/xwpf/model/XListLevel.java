package org.apache.poi.xwpf.model;

import java.io.Serializable;

import org.apache.poi.xwpf.usermodel.IndentationProperties;

/**
 * One level of a list: the text of its label ("%1." where %1 is the level's counter, or a bullet
 * char), the number format ("decimal", "bullet", "lowerLetter"...), its start and indentation.
 */
public class XListLevel implements Serializable {

    private String text;
    private String format;
    private int start = 1;
    private IndentationProperties indentation;

    /** Sets the label text. */
    public final void a(String text) {
        this.text = text;
    }

    /** The label text. */
    public final String c_2() {
        return text;
    }

    /** Sets the number format. */
    public final void d(String format) {
        this.format = format;
    }

    /** The number format. */
    public final String a_2() {
        return format;
    }

    /** The indentation, or null. */
    public final IndentationProperties a_3() {
        return indentation;
    }

    public final void a(IndentationProperties indentation) {
        this.indentation = indentation;
    }

    public final int getStart() {
        return start;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}
