/*
 * Holds a paragraph's alignment, indentation, list membership, style id, line spacing and mark
 * formatting. The layoutOptions field caches the layout's resolved style, and setAlignment,
 * setIndentation and setLineSpacing reset it to null so the layout resolves it again. copy()
 * builds a detached duplicate, with some parts shared and some rebuilt.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Formatting of a paragraph: alignment, indentation, list membership and its mark's characters. */
public class XParagraphProperties implements Serializable {

    /** The layout's resolved paragraph style; null makes the layout resolve it again. */
    public transient Object layoutOptions;
    /**
     * Null until set; nothing here supplies default mark formatting.
     */
    private XCharacterProperties markProperties;
    private String alignment;
    private IndentationProperties indentation;
    private XListProperties list;
    private String styleId;
    /** The line spacing as a multiple of single lines (1.5, 2...); 0: not set (single). */
    private float lineSpacing;

    /** The character formatting of the paragraph mark. */
    public final XCharacterProperties getMarkProperties() {
        return markProperties;
    }

    public final void setMarkProperties(XCharacterProperties properties) {
        markProperties = properties;
    }

    /** Sets the alignment: "left", "right", "center" or "both"; empty or null: not set. */
    public final void setAlignment(String alignment) {
        // An empty string is stored as null, so "" and null read back the same.
        this.alignment = alignment == null || alignment.length() == 0 ? null : alignment;
        // Drops the cached layout result so the new alignment takes effect on the next layout.
        layoutOptions = null;
    }

    public final String getAlignment() {
        return alignment;
    }

    /** The list the paragraph belongs to, or null. */
    public final XListProperties getList() {
        return list;
    }

    public final void setList(XListProperties list) {
        this.list = list;
    }

    public final void setIndentation(IndentationProperties indentation) {
        this.indentation = indentation;
        // Cleared for the same reason as in setAlignment.
        layoutOptions = null;
    }

    public final IndentationProperties getIndentation() {
        return indentation;
    }

    public final String getStyleId() {
        return styleId;
    }

    public final void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public final float getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        // Cleared for the same reason as in setAlignment.
        layoutOptions = null;
    }

    public final XParagraphProperties copy() {
        XParagraphProperties p = new XParagraphProperties();
        // The mark formatting is copied in depth, so its setters on the copy leave the original
        // alone.
        p.markProperties = markProperties == null ? null : markProperties.copy();
        p.alignment = alignment;
        // The indentation object is shared, so changing its values changes both paragraphs.
        p.indentation = indentation;
        // The list is rebuilt from its id and level only, so the copy's body and lists references
        // start null; layoutOptions is also left null, which makes the layout resolve the copy
        // again.
        p.list = list == null ? null : new XListProperties(list.getNumberingId(), list.getLevel());
        p.styleId = styleId;
        p.lineSpacing = lineSpacing;
        return p;
    }
}
