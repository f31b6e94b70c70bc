/*
 * Receives each paragraph of a walk together with the position built for it.
 */
package unnamed;

import org.apache.poi.xwpf.usermodel.XParagraph;

/** Visits the paragraphs of a walk (ParagraphLookup); false ends the walk. */
public abstract class ParagraphVisitor {
    public abstract boolean visit(TextPosition2 position, XParagraph paragraph);
}
