/*
 * Brings the formatting UI into line with the current selection, or with the cursor when no
 * selection is active. It reads the character style, bullet and numbering levels, nesting, line
 * spacing and hidden state. These go into the format panel and the paragraph toolbar, and the
 * enabled state of the indent buttons is derived from them. It finishes by invalidating the page
 * view when one exists, or by resetting the layout otherwise.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

public final class LayoutRefresher implements Runnable
{
    private PageControl control;
    
    public LayoutRefresher(final PageControl control) {
        super();
        this.control = control;
    }
    
    @Override
    public final void run() {
        final CharStyle charStyle = this.control.selection.isActive() ? this.control.selection.getSelectedFormat() : PageControl.getCursor(this.control).getCharStyle();
        // For a selection, the bullet level comes from the indent shared by the selection.
        final int bulletLevel = this.control.selection.isActive() ? this.control.selection.getCommonIndent() : PageControl.getCursor(this.control).getBulletLevel();
        final int numberingLevel = this.control.selection.isActive() ? this.control.selection.getNumberingLevel() : PageControl.getCursor(this.control).getNumberingLevel();
        // For a selection, nesting is judged only at the start of the ordered range.
        final boolean nested = this.control.selection.isActive() ? this.control.selection.getOrderedRange()[0].isNested() : PageControl.getCursor(this.control).getPosition().isNested();
        final float lineSpacing = this.control.selection.isActive() ? this.control.selection.getLineSpacing() : PageControl.getCursor(this.control).getLineSpacing();
        final boolean hidden = this.control.selection.isActive() ? this.control.selection.isHidden() : PageControl.getCursor(this.control).isHidden();
        // The format panel's content is the sorted list of unique words from the quickword object.
        PageControl.getFormatPanel(this.control).setContent(this.control.quickword.getSortedUniqueWords());
        // whether some position in the range has a paragraph, and whether every position does
        boolean anyParagraph;
        boolean allParagraphs;
        if (this.control.selection.isActive()) {
            final TextPosition2[] range = this.control.selection.getOrderedRange();
            anyParagraph = false;
            allParagraphs = true;
            // Visits every last-index value from the range start to the range end, inclusive, each
            // built from the start position with that index and 0. For example, ends 3 and 5 check
            // 3, 4 and 5. If the end is below the start, the loop does not run, leaving
            // anyParagraph false and allParagraphs true.
            for (int i = range[0].getLastIndex(); i <= range[1].getLastIndex(); ++i) {
                if (ParagraphLookup.lookup(new TextPosition2(range[0], i, 0)).getParagraph() != null) {
                    anyParagraph = true;
                }
                else {
                    allParagraphs = false;
                }
            }
        }
        else {
            // Without a selection, both flags equal whether the cursor's position has a paragraph.
            anyParagraph = (allParagraphs = (ParagraphLookup.lookup(PageControl.getCursor(this.control).getPosition()).getParagraph() != null));
        }
        PageControl.getFormatPanel(this.control).updateFormat(charStyle);
        PageControl.getParagraphToolbar(this.control).updateFromFormat(charStyle);
        PageControl.getParagraphToolbar(this.control).setBulletLevel(bulletLevel);
        PageControl.getParagraphToolbar(this.control).setNumberingLevel(numberingLevel);
        final ParagraphToolbar paragraphToolbar = PageControl.getParagraphToolbar(this.control);
        // Indent buttons are enabled in page layout mode, at a nested position, or when any
        // checked position has a paragraph.
        paragraphToolbar.increaseIndentButton.setEnabled(this.control.pageLayoutMode || nested || anyParagraph);
        paragraphToolbar.decreaseIndentButton.setEnabled(this.control.pageLayoutMode || nested || anyParagraph);
        final ParagraphToolbar paragraphToolbar2 = PageControl.getParagraphToolbar(this.control);
        // First-line buttons need page layout mode or nesting, and at least one checked position
        // without a paragraph.
        paragraphToolbar2.firstLineIncreaseButton.setEnabled((this.control.pageLayoutMode || nested) && !allParagraphs);
        paragraphToolbar2.firstLineDecreaseButton.setEnabled((this.control.pageLayoutMode || nested) && !allParagraphs);
        // Rounds to two decimals: 1.234 becomes 123.4, rounds to 123 and gives 1.23.
        PageControl.getParagraphToolbar(this.control).lineSpacingWidget.setSpacing(Math.round(lineSpacing * 100.0) / 100.0);
        PageControl.getParagraphToolbar(this.control).lineSpacingWidget.setVisible(!hidden);
        // When there is no page view, the layout is reset instead of redrawing a view.
        if (PageControl.getPageView(this.control) != null) {
            PageControl.getPageView(this.control).invalidate();
        }
        else {
            PageControl.resetLayout();
        }
    }
}
