/*
 * Tracks a selection area in three levels around the cursor and copies it onto the page's
 * selection. Every change goes through select, which works out the block range from the current
 * cursor each time. Growing after the cursor has moved therefore uses the new paragraph.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 * The area chosen on the word page, a step at a time from the cursor: its paragraph, then the whole
 * document. The area shows as the page's selection while it is chosen (the MVSelectedAreaManager
 * buttons grow, shrink, clear, copy and apply it).
 */
public final class AreaSelectionManager {
    private final PageControl page;
    /** 0 no area, 1 the cursor's paragraph, 2 the document. */
    private int level;
    private TextPosition2[] area;

    public AreaSelectionManager(PageControl page) {
        this.page = page;
    }

    public final void grow() {
        // Levels are clamped to 0..2, so an extra grow or shrink just selects the same level
        // again.
        select(Math.min(2, level + 1));
    }

    public final void shrink() {
        select(Math.max(0, level - 1));
    }

    public final void selectAll() {
        select(2);
    }

    public final void clear() {
        select(0);
    }

    private void select(int to) {
        DocumentModel model = page.getDocument();
        int index = page.getCursorController().getCursor().getStartIndex(0);
        int from = to == 2 ? 0 : index;
        int last = to == 2 ? model.getBlockCount() - 1 : index;
        level = to;
        area = null;
        // The level is stored even when no area results; at level 0, or when either end block is
        // not a paragraph, the page selection ends and area stays null.
        if (to == 0 || !(model.getBlock(from) instanceof XParagraph) || !(model.getBlock(last) instanceof XParagraph)) {
            page.getSelection().endSelection();
            return;
        }
        // The area runs from offset 0 of the first block to the length of the last paragraph, so a
        // document of 5 blocks gives (0, 0) to (4, length).
        area = new TextPosition2[] {new TextPosition2(from, 0), new TextPosition2(last, ((XParagraph) model.getBlock(last)).getLength())};
        page.getSelection().select(area[0], area[1]);
    }

    public static PageControl getEditor(AreaSelectionManager manager) {
        return manager.page;
    }

    /** The area's first and last position, or null when none is chosen. */
    public static TextPosition2[] getArea(AreaSelectionManager manager) {
        return manager.area;
    }

    /** Forgets the area; the page keeps it as its selection. */
    public static void reset(AreaSelectionManager manager) {
        manager.level = 0;
        manager.area = null;
    }
}
