package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Marks a paragraph as a list item: the numbering it follows and its level in the list. */
public class XListProperties implements Serializable {

    private int numberingId;
    private int level;

    public XListProperties() {
    }

    public XListProperties(int numberingId, int level) {
        this.numberingId = numberingId;
        this.level = level;
    }

    /** The numbering id. */
    public final int a() {
        return numberingId;
    }

    /** The level, from 0. */
    public final int b() {
        return level;
    }

    /** Sets the level. */
    public final void b(int level) {
        this.level = level;
    }

    /** Sets the numbering id. */
    public final void c(int numberingId) {
        this.numberingId = numberingId;
    }
}
