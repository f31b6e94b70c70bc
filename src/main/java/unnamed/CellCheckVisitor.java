package unnamed;

import org.apache.poi.xwpf.usermodel.XParagraph;

/**
 * Paragraph visitor that calls through to the outer spell checker visitor
 * function that add paragraphs to the cache if they aren't already done.
 */
final class CellCheckVisitor extends ParagraphVisitor
{
	private SpellCheckVisitor owner;

	CellCheckVisitor(SpellCheckVisitor visitor)
	{
		owner = visitor;
	}

	@Override
	public final boolean visit(TextPosition2 pos, XParagraph p)
	{
		// Existing lists are left untouched by checkParagraph. Returning true continues the walk
		// to every paragraph.
		owner.checkParagraph(p);

		// walk through all the elements
		return true;
	}
}
