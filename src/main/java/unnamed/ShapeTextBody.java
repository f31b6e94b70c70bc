package unnamed;

import java.util.List;

import org.apache.poi.xslf.usermodel.Paragraph;

/** Text typed into a shape in place and not yet written into its text body: its paragraphs (a_15). */
public final class ShapeTextBody {
	private final ShapeTextBody$Content content = new ShapeTextBody$Content();

	public ShapeTextBody(List<Paragraph> paragraphs) {
		content.a_15 = paragraphs;
	}

	public final ShapeTextBody$Content getContent() {
		return content;
	}
}
