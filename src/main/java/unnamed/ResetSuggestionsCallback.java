/*
 * For each paragraph the walk visits, drops the dictionary word list stored under the paragraph's
 * key, turned into a string, and stores a new one built from the paragraph's current text.
 */
package unnamed;

import org.apache.poi.xwpf.usermodel.XParagraph;

/** Checks every paragraph again against the dictionary now loaded. */
final class ResetSuggestionsCallback extends ParagraphVisitor {

    private final SpellChecker checker;

    ResetSuggestionsCallback(SpellChecker checker) {
        this.checker = checker;
    }

    @Override
    public final boolean visit(TextPosition2 position, XParagraph paragraph) {
        String key = String.valueOf(paragraph.getKey());
        checker.dictionaryManager.removeWordList(key);
        checker.dictionaryManager.putWordList(paragraph.getText(), key);
        return true;
    }
}
