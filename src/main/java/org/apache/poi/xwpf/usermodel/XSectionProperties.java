/*
 * Holds a section's page size and margins in public fields and derives the usable text width from
 * them.
 */
package org.apache.poi.xwpf.usermodel;

import java.io.Serializable;

/** Page set-up of a section, in twips: page size and margins. A4 with 1 inch margins by default. */
public class XSectionProperties implements Serializable {

    public int pageWidth = 11906;
    public int pageHeight = 16838;
    public int leftMargin = 1440;
    public int rightMargin = 1440;
    public int topMargin = 1440;
    public int bottomMargin = 1440;

    /** The width that text may take: the page less its side margins. */
    public final int getTextWidth() {
        // With the defaults: 11906 - 1440 - 1440 = 9026 twips; no check stops margins from making
        // this negative.
        return pageWidth - leftMargin - rightMargin;
    }

    /** The left margin. */
    public final int getLeftMargin() {
        return leftMargin;
    }
}
