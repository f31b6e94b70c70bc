/*
 * Ordered pair of text positions tied to a page control; both constructors leave start not after
 * end. The one-argument form spans the first run of consecutive paragraph nodes in the document,
 * from offset 0 to the last paragraph's length.
 */
package unnamed;

import com.qo.android.quickword.PageControl;

public final class PageRange {

	final TextPosition2 start;
	final TextPosition2 end;

	final PageControl pageControl;

	/**
	 * Constructs a text range for the whole document.
	 */
	public PageRange(PageControl pc) {
			int section;
			int i, np = pc.getDocument().getNodeCount();
			ParagraphNode lastParagraphNode;
			// The first loop finds the first paragraph node, and the second extends while the next
			// node is also a paragraph, so any other node stops it. Example: nodes P, P, T, P give
			// i = 0 and section = 1.
			for (i = 0; i < np && pc.getNode(i).getClass() != ParagraphNode.class; i++) {
			}
			for (section = i; section < np - 1 && pc.getNode(section + 1).getClass() == ParagraphNode.class; section++) {
			}
			// When no paragraph exists, section ends at np, so there is no last paragraph and the
			// end offset is 0.
			if (section < np) {
				lastParagraphNode = (ParagraphNode) pc.getNode(section);
			} else {
				lastParagraphNode = null;
			}
			start = new TextPosition2(i, 0);
			end = new TextPosition2(section, lastParagraphNode != null ? lastParagraphNode.getParagraph().getLength() : 0);
		this.pageControl = pc;
	}

	/**
	 * @param pc
	 *            PageControl for this range
	 * @param first
	 *            an end
	 * @param second
	 *            another end
	 */
	public PageRange(PageControl pc, TextPosition2 first, TextPosition2 second) {
		this.pageControl = pc;
		// Ordered by TextPosition2.COMPARATOR; equal positions keep first as start.
		start = isAfter(first, second) ? second : first;
		end = isAfter(first, second) ? first : second;
	}

	private static boolean isAfter(TextPosition2 first, TextPosition2 second) {
		return TextPosition2.COMPARATOR.compare(first, second) > 0;
	}

}
