package unnamed;

import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 * Finds the last misspelled word before the cursor in a backward walk: from the cursor's paragraph
 * on, the last listed word before the cursor goes in result[0].
 */
final class PrevMatchCallback extends ParagraphVisitor {

    private final SpellChecker checker;
    private final TextPosition2 start;
    private final TextPosition2 cursor;
    private final TextPosition2[] result;
    private boolean reached;

    PrevMatchCallback(SpellChecker checker, TextPosition2 start, TextPosition2 cursor, TextPosition2[] result) {
        this.checker = checker;
        this.start = start;
        this.cursor = cursor;
        this.result = result;
    }

    @Override
    public final boolean visit(TextPosition2 position, XParagraph paragraph) {
        boolean same = position.equals(start);
        if (!reached && !same) {
            return true;
        }
        reached = true;
        WordList list = checker.dictionaryManager.getWordList(String.valueOf(paragraph.getKey()));
        if (list == null) {
            return true;
        }
        for (int i = list.starts.length - 1; i >= 0; i--) {
            if (!same || list.starts[i] < cursor.getCursorPos()) {
                result[0] = new TextPosition2(position, list.starts[i]);
                return false;
            }
        }
        return true;
    }
}
