/*
 * Scans the top-level blocks in order for the first paragraph whose trimmed text equals the
 * trimmed name. It then moves the page's cursor there and scrolls it into view.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;

/** Goes to a named place of the word document: the first paragraph whose text is the name (a heading). */
public final class DocumentNavigator {
    private final PageControl page;

    public DocumentNavigator(PageControl page) {
        this.page = page;
    }

    /** Puts the cursor at the start of that paragraph and scrolls it into sight; false when none has the name. */
    public final boolean navigateTo(String name) {
        DocumentModel model = page.getDocument();
        // Only body blocks are searched, so paragraphs inside tables are never matched; the cursor
        // position uses the body index with offset 0.
        for (int i = 0; i < model.getBlockCount(); i++) {
            XPOIBlock block = model.getBlock(i);
            if (block instanceof XParagraph && ((XParagraph) block).getText().trim().equals(name.trim())) {
                page.getCursorController().setCursor(new TextPosition2(i, 0));
                page.scrollToCursor();
                return true;
            }
        }
        return false;
    }
}
