/*
 * Keeps the spell checker's per-paragraph word lists in step with document edits, keyed by the
 * string form of each paragraph's key. When blocks are swapped, lists for the old block are
 * removed (directly for a paragraph, through CellParagraphVisitor otherwise) and the new block's
 * text is handed to putWordList (directly, or through TableParagraphVisitor for a table). Cell and
 * row visits add lists only for paragraphs that have none yet, walking nested tables through
 * CellCheckVisitor.
 */
package unnamed;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XTable;
import org.apache.poi.xwpf.usermodel.XTableCell;
import org.apache.poi.xwpf.usermodel.XTableRow;

/**
 * Registered on the document, this keeps the suggestions in synch with document
 * changes.
 *
 */
final class SpellCheckVisitor implements TableVisitor
{
	/**
	 * Read by the helper visitors to reach the dictionary manager and hide suggestions.
	 */
	final SpellChecker checker;

	SpellCheckVisitor(SpellChecker spellChecker)
	{
		checker = spellChecker;
	}

	private void checkCell(XTableCell cell)
	{
		// A nested table is walked paragraph by paragraph rather than by recursing into its cells;
		// any other block kind is ignored.
		for(int i = 0; i < cell.getBlockCount(); i++){
			XPOIBlock block = cell.getBlock(i);
			if(block instanceof XParagraph){
				XParagraph para = (XParagraph) block;
				checkParagraph(para);
			}else if(block instanceof XTable){
				ParagraphLookup.walkParagraphs(block, new CellCheckVisitor(SpellCheckVisitor.this));
			}
		}
	}

	//nothing to do here
	@Override
	public final void visitTable(TextPosition2 position, XTable table)
	{
	}

	@Override
	public final void visitTableCell(TextPosition2 outerBlockPosition, XTable table, XTableCell cell)
	{
		if(cell != null){
			checkCell(cell);
		}				
	}

	@Override
	public final void visitTableRow(TextPosition2 outerBlockPosition, XTable table, XTableRow row)
	{
		if(row == null){
			return;
		}
		for(int i = 0; i < row.getCells().size(); i++){
			XTableCell cell = (XTableCell) row.getCells().get(i);
			checkCell(cell);
		}
	}

	@Override
	public final void visitBlocks(XPOIBlock oldBlock, TextPosition2 position, XPOIBlock newBlock)
	{
		// Suggestions are hidden before any list changes, since the current word may sit in the
		// block being replaced.
		checker.hideSuggestions();
		if (oldBlock != null) {
			if (oldBlock instanceof XParagraph) {
				checker.dictionaryManager.removeWordList(String.valueOf(oldBlock.getKey()));
			} else {
				ParagraphLookup.walkParagraphs(oldBlock, new CellParagraphVisitor(SpellCheckVisitor.this));
			}
		}
		if (newBlock != null) {
			if (newBlock instanceof XParagraph) {
				XParagraph p = (XParagraph) newBlock;
				checker.hideSuggestions();
				checker.dictionaryManager.putWordList(p.getText(), String.valueOf(p.getKey()));
			} else if (newBlock instanceof XTable) {
				ParagraphLookup.walkParagraphs(newBlock, new TableParagraphVisitor(SpellCheckVisitor.this));
			}
		}
	}

	/**
	 * An existing list means the paragraph is already known, so repeated visits do not queue the
	 * same text again.
	 */
	final void checkParagraph(XParagraph para) {
		WordList words = checker.dictionaryManager.getWordList(String.valueOf(para.getKey()));
		if(words == null){
			checker.hideSuggestions();
			checker.dictionaryManager.putWordList(para.getText(), String.valueOf(para.getKey()));
		}
	}
}
