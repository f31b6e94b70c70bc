package unnamed;

import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 * Visitor that removes the word lists of a removed table's paragraphs from the
 * dictionary manager.
 *
 */
final class CellParagraphVisitor extends ParagraphVisitor
{
	private SpellCheckVisitor owner;

	CellParagraphVisitor(SpellCheckVisitor visitor)
	{
		owner = visitor;
	}

	@Override
	public final boolean visit(TextPosition2 pos, XParagraph p)
	{
		// The key must match the one used when the list was added. Returning true keeps the walk
		// going through every paragraph of the removed block.
		owner.checker.dictionaryManager.removeWordList(String.valueOf(p.getKey()));

		// walk through all the elements
		return true;
	}
}
