/*
 * Reader that streams the plain text between a range's start and end. It walks block by block
 * through either the table cell holding the start or the top-level table source. Each move to a
 * new block writes one newline, and non-paragraph blocks give no text. Reading stops at the end
 * position's block and offset.
 */
package unnamed;

import java.io.Reader;

import org.apache.poi.xwpf.model.XPOIBlock;
import org.apache.poi.xwpf.usermodel.XParagraph;
import org.apache.poi.xwpf.usermodel.XTableCell;

public final class RangeReader extends Reader {

	/**
	 * row is the block index in the container; offset is the char offset in the current block's
	 * text.
	 */
	private int			row;
	private XPOIBlock	currentBlock;
	private PageRange	range;
	private int			offset;
	private TableSource	table;

	public RangeReader(PageRange range) {
		super();
		this.range = range;
		row = range.start.getLastIndex();
		// The cell is found from the start position only, so a nested range is read inside that
		// single cell.
		XTableCell cellContainer = range.start.isNested() ? ParagraphLookup.getTableCell(range.start, range.pageControl.getDocument()
                .getTableSource()) : null;
        table = range.pageControl.getDocument().getTableSource();

		if (cellContainer != null) {
			currentBlock = cellContainer.getBlock(row);
		} else {
            currentBlock = table.getBlock(row);
        }
		offset = range.start.getCursorPos();
	}

	@Override
	public int read(char[] cbuf, int off, int len) {
		// Returns -1 only when both row and offset match the end exactly.
		if (row == range.end.getLastIndex() && offset == range.end.getCursorPos()) {
			return -1;
		}
		int charsRead = 0;
		// a table between the ends reads as an empty line
		String s = currentBlock instanceof XParagraph ? ((XParagraph) currentBlock).getText() : "";
        
		// At the end of a block, a newline goes out first and uses one slot of len before the next
		// block's text.
		boolean endOfBlock = offset == s.length();
		if (endOfBlock) {
			offset = 0;
			row++;
			XTableCell cellContainer = range.start.isNested() ? ParagraphLookup.getTableCell(range.start, range.pageControl
                    .getDocument().getTableSource()) : null;
			if (cellContainer != null) {
				currentBlock = cellContainer.getBlock(row);
			} else {
                currentBlock = table.getBlock(row);
            }
			s = currentBlock instanceof XParagraph ? ((XParagraph) currentBlock).getText() : "";
			cbuf[off] = '\n';
			charsRead++;
            off++;
			len--;
        }
		// The copy is capped by the caller's room, the chars left in the block, and on the end row
		// the end offset. Example: block "hello", offset 1, len 10, end offset 3 copies "el".
		int charsLeft = s.length() - offset;
		int throughThisBlock = Math.min(len, charsLeft);
		if (range.end.getLastIndex() == row) {
			throughThisBlock = Math.min(throughThisBlock, range.end.getCursorPos()
					- offset);
		}
		s.getChars(offset, offset + throughThisBlock, cbuf, off);
		offset += throughThisBlock;
		charsRead += throughThisBlock;
		return charsRead;
	}

	@Override
	public void close() {
	}

}
