package unnamed;

import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 *  Visitor that adds the words of an added table's paragraphs to the
 * dictionary manager list.
 */
final class TableParagraphVisitor extends ParagraphVisitor
{
	private SpellCheckVisitor owner;

	TableParagraphVisitor(SpellCheckVisitor visitor)
	{
		owner = visitor;
	}

	@Override
	public final boolean visit(TextPosition2 pos, XParagraph p)
	{
		// Hides suggestions before each add. The key matches SpellChecker lookups, and true
		// continues through all paragraphs.
		owner.checker.hideSuggestions();
		owner.checker.dictionaryManager.putWordList(p.getText(),
				String.valueOf(p.getKey()));

		// walk through all the elements
		return true;
	}
}
