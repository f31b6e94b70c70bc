/*
 * Mutable holder whose public paragraph list ShapeTextBody reads and writes directly.
 */
package unnamed;

import java.util.List;

import org.apache.poi.xslf.usermodel.Paragraph;

/** The paragraphs of text typed in place. */
public final class ShapeTextBody$Content {
	public List<Paragraph> paragraphs;
}
