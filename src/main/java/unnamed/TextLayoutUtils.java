/*
 * Static helpers for slide text: the vertical placement of a shape's text, and splitting and
 * merging paragraphs at the run level. split works on two clones and trims each with cut; merge
 * works on a clone of the first paragraph.
 */
package unnamed;

import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.usermodel.CharacterRun;
import org.apache.poi.xslf.usermodel.Paragraph;

/**
 * Cuts a paragraph in two at a character offset and joins two paragraphs again, runs and their
 * formatting kept.
 */
public final class TextLayoutUtils {
	/** Draws text runs in their own colours. */
	public static final ShaderTarget defaultTarget = new ShaderTarget();

	private TextLayoutUtils() {
	}

	/**
	 * How far the text of a shape stands below the top of its text box, in points: nothing when
	 * it is anchored at the top, the room left under it at the bottom, half of that in the middle.
	 */
	public static int getVerticalOffset(org.apache.poi.xslf.usermodel.AbstractShape shape) {
		org.apache.poi.xslf.usermodel.BodyProperties body = shape.getTextBody().getBodyProperties();
		// With no body properties, the text counts as top-anchored.
		String anchor = body == null ? "t" : body.getAnchor();
		if (anchor.equals("t")) {
			return 0;
		}
		float height = 0;
		for (int i = 0; i < shape.getParagraphs().size(); i++) {
			height += shape.getShapeProperties().getParagraphLayout(i, shape).getTotalHeight();
		}
		float room = shape.getShapeProperties().getTextRect().height() - height;
		// Example: a text rect 200 high holding paragraphs 120 high in all leaves a room of 80.
		// "b" gives 80, and any anchor but "t" or "b" gives 40; a negative room moves the text up.
		return (int) (anchor.equals("b") ? room : room / 2);
	}

	/**
	 * The text before offset and the text from offset on, as two paragraphs with the properties of
	 * this one; a run that the offset falls in is cut in two, both halves formatted as it was.
	 */
	public static Paragraph[] split(Paragraph paragraph, int offset) {
		Paragraph head = (Paragraph) paragraph.clone();
		Paragraph tail = (Paragraph) paragraph.clone();
		cut(head, 0, offset);
		cut(tail, offset, Integer.MAX_VALUE);
		return new Paragraph[] {head, tail};
	}

	/** Keeps only the text of [from, to) in the paragraph's runs. */
	private static void cut(Paragraph paragraph, int from, int to) {
		int at = 0;
		for (CharacterRun run : paragraph.getRuns()) {
			String text = run.getText();
			// The bounds are made relative to the run and clamped to it. Runs "Hello" and "World"
			// cut to [3, 7) become "lo" and "Wo"; a run wholly outside the range is removed.
			int start = Math.max(0, Math.min(text.length(), from - at));
			int end = Math.max(0, Math.min(text.length(), to - at));
			at += text.length();
			if (start >= end) {
				paragraph.removeChild(run);
			} else {
				run.setText(text.substring(start, end));
			}
		}
	}

	/** The first paragraph with the runs of the second appended (the first's properties kept). */
	public static Paragraph merge(Paragraph first, Paragraph second) {
		Paragraph merged = (Paragraph) first.clone();
		List children = merged.getChildren();
		int at = children.size();
		for (int i = 0; i < children.size(); i++) {
			// The last a:endParaRPr child wins, so the new runs go before it; without one, they go
			// at the end.
			if (((XPOIStubObject) children.get(i)).getTagName().equals("a:endParaRPr")) {
				at = i;
			}
		}
		for (CharacterRun run : second.getRuns()) {
			// at++ keeps the second paragraph's runs in their original order.
			merged.insertChild((CharacterRun) run.clone(), at++);
		}
		return merged;
	}
}
