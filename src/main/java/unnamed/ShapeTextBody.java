/*
 * Puts index-based get and set over a list of typed paragraphs. The list passed in is stored, not
 * copied, so setParagraph also changes the caller's list. The empty flag is separate from the list
 * and changes only through setEmpty.
 */
package unnamed;

import java.util.List;

import org.apache.poi.xslf.usermodel.Paragraph;

/** Text typed into a shape in place and not yet written into its text body: its paragraphs. */
public final class ShapeTextBody {
	private final ShapeTextBody$Content content = new ShapeTextBody$Content();
	private boolean empty;

	public ShapeTextBody(List<Paragraph> paragraphs) {
		content.paragraphs = paragraphs;
	}

	public final ShapeTextBody$Content getContent() {
		return content;
	}

	/**
	 * The index must lie in 0..getParagraphCount()-1; otherwise the list's own bounds check
	 * throws.
	 */
	public final Paragraph getParagraph(int index) {
		return content.paragraphs.get(index);
	}

	public final void setParagraph(Paragraph paragraph, int index) {
		content.paragraphs.set(index, paragraph);
	}

	public final int getParagraphCount() {
		return content.paragraphs.size();
	}

	/** Whether the typed text is empty (the shape shows its placeholder's prompt then). */
	public final boolean isEmpty() {
		return empty;
	}

	/**
	 * Not derived from the paragraphs: the caller must keep it consistent with them.
	 */
	public final void setEmpty(boolean empty) {
		this.empty = empty;
	}
}
