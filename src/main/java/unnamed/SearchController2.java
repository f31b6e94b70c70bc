/*
 * Matching is a plain substring search on lower-cased paragraph text, not a regular expression.
 * search stores the text and starts at the cursor; findNext and findPrevious start from the end or
 * the start of an active selection, else from the cursor. find walks blocks one way, skipping
 * non-paragraphs, selects and scrolls to the first hit, and wraps once. replaceAll edits
 * paragraphs through MVBaseEditor and writes the changed span back with one applyBlocks call.
 */
package unnamed;

import android.os.Message;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;
import com.qo.android.quickword.editors.MVBaseEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 * Find and replace in the word document's paragraphs, case aside: a search selects the first match
 * from the cursor on, next and previous step through the matches, replace all puts the new text in
 * place of every match as one undo step. While the find bar is open it is the screen's active
 * handler: "nothing found" (message 19) and "replaced" (message 78) come back to it.
 */
public final class SearchController2 implements ActivityCallbacks {

    private final PageControl pageControl;
    /**
     * Null until search runs; findNext and findPrevious return false while it is.
     */
    private String text;
    private boolean active;

    public SearchController2(PageControl pageControl) {
        this.pageControl = pageControl;
    }

    public final void setActive(boolean active) {
        this.active = active;
        Quickword quickword = pageControl.getActivity();
        if (quickword != null) {
            quickword.setActiveHandler(active ? this : null);
        }
    }

    /** Selects the first match of the text from the cursor on (from the start when none follows). */
    public final boolean search(String text) {
        this.text = text;
        TextPosition2 cursor = pageControl.getCursorController().getCursor();
        return find(cursor.getStartIndex(0), cursor.getCursorPos(), true, true);
    }

    public final boolean findNext() {
        // Forward from the selection's end, so the match just selected is not found again.
        TextPosition2 from = pageControl.getSelection().isActive() ? pageControl.getSelection().getOrderedRange()[1]
                : pageControl.getCursorController().getCursor();
        return text != null && find(from.getStartIndex(0), from.getCursorPos(), true, true);
    }

    public final boolean findPrevious() {
        // Backward from the selection's start; find then looks for a match that ends by that
        // offset.
        TextPosition2 from = pageControl.getSelection().isActive() ? pageControl.getSelection().getOrderedRange()[0]
                : pageControl.getCursorController().getCursor();
        return text != null && find(from.getStartIndex(0), from.getCursorPos(), false, true);
    }

    private boolean find(int block, int offset, boolean forward, boolean wrap) {
        DocumentModel model = pageControl.getDocument();
        // Lower-casing both sides with Locale.ROOT makes the match ignore case, whatever the
        // device's language.
        String needle = text.toLowerCase(Locale.ROOT);
        int count = model.getBlockCount();
        for (int n = 0; n <= count; n++) {
            int i = forward ? block + n : block - n;
            if (i >= count || i < 0) {
                break;
            }
            XPOIBlock b = model.getBlock(i);
            if (!(b instanceof XParagraph)) {
                continue;
            }
            String hay = ((XParagraph) b).getText().toLowerCase(Locale.ROOT);
            int at;
            if (forward) {
                // Only the start block uses the offset: in "find it, find it", needle "find" from
                // offset 7 gives 9. Later blocks are searched from 0.
                at = hay.indexOf(needle, n == 0 ? offset : 0);
            } else {
                // With offset 9 and needle length 4, before is 5, and the same text gives 0, a
                // match that ends by the offset. A negative before means the block has no room for
                // a match.
                int before = n == 0 ? offset - needle.length() : hay.length();
                at = before < 0 ? -1 : hay.lastIndexOf(needle, before);
            }
            if (at >= 0) {
                pageControl.getSelection().select(new TextPosition2(i, at), new TextPosition2(i, at + needle.length()));
                pageControl.scrollToCursor();
                barDone();
                return true;
            }
        }
        // Wraps once, since the second call passes false. Forward skips the wrap when it began at
        // block 0, offset 0, because it has already seen everything. Backward always wraps, to the
        // last block with an offset large enough to search it from its end.
        if (wrap && (forward ? block > 0 || offset > 0 : true)) {
            return find(forward ? 0 : count - 1, forward ? 0 : Integer.MAX_VALUE / 2, forward, false);
        }
        // A miss still restores the bar's buttons before message 19 is sent.
        barDone();
        notFound();
        return false;
    }

    private void barDone() {
        if (pageControl.getFindBar() != null) {
            pageControl.getFindBar().enableButtons();
            pageControl.getFindBar().showNavigation();
        }
    }

    private void notFound() {
        Quickword quickword = pageControl.getActivity();
        if (quickword != null) {
            quickword.getHandler().sendEmptyMessage(19);
        }
    }

    /** Puts the replacement in place of every match; the screen is told how many (message 78). */
    public final int replaceAll(String search, String replacement) {
        DocumentModel model = pageControl.getDocument();
        String needle = search.toLowerCase(Locale.ROOT);
        int first = -1;
        int last = -1;
        int replaced = 0;
        // From the first changed paragraph on, every block is collected, unchanged ones and
        // non-paragraphs too, so list index k matches block first + k.
        List blocks = new ArrayList();
        // An empty search text fails the loop test at once, so nothing changes and 0 is reported.
        for (int i = 0; i < model.getBlockCount() && needle.length() > 0; i++) {
            XPOIBlock block = model.getBlock(i);
            if (!(block instanceof XParagraph)) {
                if (first >= 0) {
                    blocks.add(block);
                }
                continue;
            }
            XParagraph paragraph = (XParagraph) block;
            XParagraph changed = paragraph;
            // The next search starts after the inserted text, so a replacement is never matched
            // itself. Example: "a-a" with "a" to "bb" becomes "bb-a"; the search from 2 finds 3,
            // giving "bb-bb" with 2 replaced.
            for (int at = changed.getText().toLowerCase(Locale.ROOT).indexOf(needle); at >= 0;
                    at = changed.getText().toLowerCase(Locale.ROOT).indexOf(needle, at + replacement.length())) {
                changed = MVBaseEditor.deleteText(needle.length(), at + needle.length(), changed);
                changed = MVBaseEditor.insertText(replacement, at, changed);
                replaced++;
            }
            // A change is detected by identity: the editor calls returned a different paragraph
            // object.
            if (changed != paragraph) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
            if (first >= 0) {
                blocks.add(changed);
            }
        }
        if (first >= 0) {
            // Blocks collected after the last changed paragraph are dropped: changes in blocks 2
            // and 5 give four blocks, 2 to 5.
            List kept = new ArrayList(blocks.subList(0, last - first + 1));
            MVBaseEditor.applyBlocks(pageControl, first, last - first + 1, kept, new TextPosition2(first, 0));
        }
        Quickword quickword = pageControl.getActivity();
        if (quickword != null) {
            // The count goes in arg1 of message 78, which is sent even when the count is 0.
            quickword.getHandler().sendMessage(Message.obtain(quickword.getHandler(), 78, replaced, 0));
        }
        return replaced;
    }

    // ---- as the screen's active handler

    @Override
    public final void start() {
    }

    @Override
    public final void end() {
        // Ending also unregisters this handler from the screen.
        setActive(false);
    }

    @Override
    public final boolean onBackPressed() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final void onIndexChanged() {
    }

    @Override
    public final void onHide() {
    }

    /** Nothing found, or all replaced: the selected match goes. */
    @Override
    public final void clear() {
        pageControl.getSelection().endSelection();
    }

    @Override
    public final void refresh() {
        pageControl.refresh();
    }

    /** Searches again for the text. */
    @Override
    public final void apply() {
        if (text != null) {
            // Reruns from the cursor, and only after a search has set the text.
            search(text);
        }
    }

    @Override
    public final void selectItem(int index) {
    }
}
