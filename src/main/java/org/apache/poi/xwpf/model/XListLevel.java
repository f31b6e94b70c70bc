/*
 * Stores one list level's label text, number format, starting counter and indentation through
 * plain getters and setters, with no checks on the values given.
 */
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
    /**
     * Counting starts at 1 unless a start value is set; the setter takes any int, including 0 or
     * negative values.
     */
    private int start = 1;
    /**
     * Null until set; nothing here supplies a default indentation.
     */
    private IndentationProperties indentation;

    /** Sets the label text. */
    public final void setText(String text) {
        this.text = text;
    }

    /** The label text. */
    public final String getText() {
        return text;
    }

    /** Sets the number format. */
    public final void setFormat(String format) {
        this.format = format;
    }

    /** The number format. */
    public final String getFormat() {
        return format;
    }

    /** The indentation, or null. */
    public final IndentationProperties getIndentation() {
        return indentation;
    }

    public final void setIndentation(IndentationProperties indentation) {
        this.indentation = indentation;
    }

    public final int getStart() {
        return start;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}
