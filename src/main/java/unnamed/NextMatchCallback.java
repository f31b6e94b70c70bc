/*
 * Walks paragraphs in order from the caller's traversal and stops at the first listed word after
 * the cursor. Paragraphs before the start are skipped until the start paragraph is met. From there
 * each paragraph's word list, looked up by the paragraph's key, is searched. The hit goes into the
 * caller's one-element array, and returning false ends the walk.
 */
package unnamed;

import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 * Finds the first misspelled word after the cursor: the walk goes on until a paragraph at or past
 * the start holds a listed word past the cursor; that word's position goes in result[0].
 */
final class NextMatchCallback extends ParagraphVisitor {

    private final SpellChecker checker;
    private final TextPosition2 start;
    private final TextPosition2 cursor;
    private final TextPosition2[] result;
    /**
     * Set once the start paragraph is met; every paragraph after it is searched even though it
     * does not equal start.
     */
    private boolean reached;

    NextMatchCallback(SpellChecker checker, TextPosition2 start, TextPosition2 cursor, TextPosition2[] result) {
        this.checker = checker;
        this.start = start;
        this.cursor = cursor;
        this.result = result;
    }

    @Override
    public final boolean visit(TextPosition2 position, XParagraph paragraph) {
        boolean same = position.equals(start);
        // Before the start paragraph, true means keep walking without looking at it.
        if (!reached && !same) {
            return true;
        }
        reached = true;
        WordList list = checker.dictionaryManager.getWordList(String.valueOf(paragraph.getKey()));
        // A paragraph with no list has nothing flagged, and the walk goes on.
        if (list == null) {
            return true;
        }
        for (int i = 0; i < list.starts.length; i++) {
            // In the start paragraph only words past the cursor count: with the cursor at 10 and
            // starts {4, 12}, the hit is 12. In later paragraphs the first entry is taken.
            if (!same || list.starts[i] > cursor.getCursorPos()) {
                result[0] = new TextPosition2(position, list.starts[i]);
                // False stops the traversal, so result[0] holds the first hit only.
                return false;
            }
        }
        return true;
    }
}
