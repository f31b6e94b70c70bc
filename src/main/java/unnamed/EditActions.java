/*
 * Static helpers that select an area on the word page, copy it and refresh the page. copied
 * remembers the last area copied and is cleared by prepare.
 */
package unnamed;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/** What the area buttons (MVSelectedAreaManager$8, $9) do with the area chosen on the word page. */
public final class EditActions {
    /** The area the last copy took; null before a copy. */
    static TextPosition2[] copied;

    private EditActions() {
    }

    /** A copy starts: the area copied before is forgotten. */
    public static void prepare() {
        copied = null;
    }

    /** Copies the area's paragraphs and text (the page's copy). */
    public static void copy(TextPosition2[] area) {
        if (area == null) {
            return;
        }
        PageControl page = Quickword.getInstance().getPageControl();
        // area[0] is the start and area[1] the end of the selection.
        page.getSelection().select(area[0], area[1]);
        page.getSelection().copySelection();
        // Set only after the copy call, so an area is recorded only if copySelection returns.
        copied = area;
    }

    /** The page's earlier selection ends. */
    public static void apply(SelectionController selection) {
        selection.endSelection();
    }

    /** The area becomes the page's selection. */
    public static void apply(TextPosition2[] area) {
        if (area != null) {
            Quickword.getInstance().getPageControl().getSelection().select(area[0], area[1]);
        }
    }

    /** The page and its toolbox show the selection. */
    public static void apply(PageControl page) {
        // Toolbars are refreshed before the page is redrawn.
        page.refreshToolbars();
        page.refresh();
    }
}
