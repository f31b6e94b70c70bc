/*
 * Holds an immutable tab stop whose kind tests compare the stored string exactly and
 * case-sensitively. Calling equals on the literals keeps a null kind from throwing; a null kind
 * then fails every test.
 */
package org.apache.poi.commonxml.model;

import java.io.Serializable;

/**
 * A tab stop of a paragraph: its kind ("left", "right", "center", "decimal"; others such as
 * "bar" or "clear" stop no text) and its position in twips (twentieths of a point).
 */
public class Tab implements Serializable {

    private final String kind;
    /**
     * In twips, 1440 make an inch, so 720 is a stop half an inch in.
     */
    private final int position;

    public Tab(String kind, int position) {
        this.kind = kind;
        this.position = position;
    }

    /** The position in twips. */
    public final int getPosition() {
        return position;
    }

    /** Whether text after the tab starts at the stop. */
    public final boolean isLeft() {
        // start counts as left and end counts as right, so either spelling of these stops passes
        // its test.
        return "left".equals(kind) || "start".equals(kind);
    }

    /** Whether text after the tab ends at the stop. */
    public final boolean isRight() {
        return "right".equals(kind) || "end".equals(kind);
    }

    /** Whether text after the tab is centred on the stop. */
    public final boolean isCenter() {
        return "center".equals(kind);
    }

    /** Whether the decimal separator of the number after the tab stands at the stop. */
    public final boolean isDecimal() {
        return "decimal".equals(kind);
    }

    public final String getKind() {
        return kind;
    }
}
