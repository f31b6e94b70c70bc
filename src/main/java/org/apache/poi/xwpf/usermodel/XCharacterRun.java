/*
 * Ties a formatting object to the offset where the run starts in its paragraph's text, with an
 * optional picture that decides the run's kind. Runs are built with a fresh formatting object when
 * none is given, so getProperties() never returns null. copy() gives the new run its own
 * formatting but shares the picture.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/**
 * A run of a paragraph: the offset in the paragraph's text where its formatting starts, the
 * formatting, and the picture when the run holds one (its text is then one placeholder char).
 */
public class XCharacterRun implements Serializable {

    /** Kind of a run that holds text. */
    public static final int TEXT = 0;
    /** Kind of a run that holds a picture. */
    public static final int PICTURE = 4;

    /** Offset of the run's first char in the paragraph text; -1 when it has none. */
    public int startAt;
    private XCharacterProperties properties;
    private XPicture picture;

    public XCharacterRun(XCharacterProperties properties) {
        // A null argument gets a fresh XCharacterProperties with every default.
        this.properties = properties == null ? new XCharacterProperties() : properties;
    }

    /** A run at the paragraph's start with the default formatting, for the text given. */
    public XCharacterRun(String text) {
        this((XCharacterProperties) null);
    }

    public XCharacterRun(XCharacterProperties properties, int startAt) {
        this(properties);
        // startAt is left at 0 by the other constructors, meaning the paragraph's start.
        this.startAt = startAt;
    }

    /** The run's formatting. */
    public final XCharacterProperties getProperties() {
        return properties;
    }

    /** The run's kind: TEXT or PICTURE. */
    public final int getKind() {
        // Kind follows the picture alone: setting a picture turns a text run into PICTURE, and
        // setPicture(null) turns it back.
        return picture != null ? PICTURE : TEXT;
    }

    /** Sets where the run starts. */
    public final void setStartAt(int offset) {
        startAt = offset;
    }

    /** Puts a picture in the run. */
    public final void setPicture(XPicture picture) {
        this.picture = picture;
    }

    public final XPicture getPicture() {
        return picture;
    }

    /** A copy with its own formatting. */
    public final XCharacterRun copy() {
        // Formatting is copied so it can change on its own; startAt is carried over.
        XCharacterRun run = new XCharacterRun(properties.copy(), startAt);
        // The picture object is shared, not copied.
        run.picture = picture;
        return run;
    }
}
