/*
 * Document host that also reports each added paragraph's index to a paragraph list. Every item
 * still goes to the base host first.
 */
package unnamed;

import java.io.Serializable;

import org.apache.poi.xwpf.usermodel.XParagraph;

public final class ParagraphCallback extends DocumentHost
{
    private EditorHost editor;
    private AbstractParagraphList paragraphList;
    
    public ParagraphCallback(final EditorHost editor, final String s, final AbstractParagraphList paragraphList) {
        super(s);
        this.editor = editor;
        this.paragraphList = paragraphList;
    }
    
    @Override
    public final void addItem(final Serializable serializable, final Integer n) {
        super.addItem(serializable, n);
        // Only XParagraph items are recorded; the index passes through as given.
        if (serializable instanceof XParagraph) {
            this.paragraphList.addParagraphIndex(n);
        }
    }
}
