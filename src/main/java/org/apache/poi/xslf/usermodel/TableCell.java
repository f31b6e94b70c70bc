/*
 * Works out a table cell's geometry and text in a form ready for drawing. The row and column
 * indexes come from TableRow, and sizes are summed from the owning Table's grid widths and row
 * heights. Margins, direction, anchor, fill and borders are read from a:tcPr, which may be absent,
 * and then defaults apply. The paragraphs are turned into Android spanned text once, when the cell
 * is built, and again whenever readTexts is called.
 */
package org.apache.poi.xslf.usermodel;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.commonxml.model.XPOIStubObject;
import org.apache.poi.xslf.model.Fill;
import org.apache.poi.xslf.model.Line;
import org.apache.poi.xslf.model.Line$Side;
import org.apache.poi.xslf.model.XSLFRoundtripContainer;
import org.apache.poi.xslf.model.xfrm.Transform;

import unnamed.ShapeProperties2;

/**
 * A cell of a table (a:tc) as it is drawn: where it stands and what it spans, its margins, text
 * direction and anchor, its fill and border lines, and its paragraphs as styled text. Sizes in EMU.
 */
public final class TableCell {
	private static final float DEFAULT_FONT_SIZE = 18f;
	private final TableRow row;
	private final int rowIndex;
	/**
	 * The position among the row's a:tc elements. Merged-away cells still count, so this matches
	 * the grid column.
	 */
	private final int column;
	private final XSLFRoundtripContainer tc;
	/**
	 * Null when the cell has no a:tcPr. Every reader of this field then falls back to a default.
	 */
	private final XSLFRoundtripContainer tcPr;
	private List<CharSequence> texts;
	private List<Integer> offsets;

	TableCell(TableRow row, int rowIndex, int column, XSLFRoundtripContainer tc) {
		this.row = row;
		this.rowIndex = rowIndex;
		this.column = column;
		this.tc = tc;
		this.tcPr = (XSLFRoundtripContainer) tc.getChild("a:tcPr");
		readTexts();
	}

	/**
	 * A missing element or attribute gives the fallback value. Text that is not an integer throws
	 * NumberFormatException.
	 */
	private int attribute(XSLFRoundtripContainer element, String name, int none) {
		String v = element == null ? null : element.getAttributeValue(name);
		return v == null ? none : Integer.parseInt(v);
	}

	/** The row index. */
	public final int getRowIndex() {
		return rowIndex;
	}

	/** The rows it spans. */
	public final int getRowSpan() {
		// A rowSpan of 0 or less is raised to 1, so a cell always covers at least its own row.
		return Math.max(1, attribute(tc, "rowSpan", 1));
	}

	/** The column index. */
	public final int getColumnIndex() {
		return column;
	}

	/** The columns it spans. */
	public final int getColumnSpan() {
		return Math.max(1, attribute(tc, "gridSpan", 1));
	}

	/** The width of its own grid column. */
	public final int getColumnWidth() {
		return row.table.columnWidth(column);
	}

	/** The width of the columns it spans. */
	public final int getWidth() {
		int w = 0;
		// Sums the grid widths of the spanned columns. For example, with widths 100, 200 and 300,
		// a cell at column 1 with gridSpan 2 gives 200 + 300 = 500.
		for (int i = column; i < column + getColumnSpan(); i++) {
			w += row.table.columnWidth(i);
		}
		return w;
	}

	/** The height of the rows it spans. */
	public final int getHeight() {
		int h = 0;
		// The span is cut off at the last row of the table. For example, a cell at row 2 with
		// rowSpan 3 in a four-row table adds the heights of rows 2 and 3 only.
		for (int i = rowIndex; i < Math.min(rowIndex + getRowSpan(), row.table.getRowCount()); i++) {
			h += row.table.getRow(i).height;
		}
		return h;
	}

	/** The width its text wraps in: its width less the left and right margins. */
	public final int getTextWidth() {
		// Nothing clamps this result, so margins wider than the spanned columns make it negative.
		return getWidth() - getLeftMargin() - getRightMargin();
	}

	/** The height for its text: its height less the top and bottom margins. */
	public final int getTextHeight() {
		return getHeight() - getTopMargin() - getBottomMargin();
	}

	/** The left margin. */
	public final int getLeftMargin() {
		return attribute(tcPr, "marL", 91440);
	}

	/** The top margin. */
	public final int getTopMargin() {
		return attribute(tcPr, "marT", 45720);
	}

	/** The right margin. */
	public final int getRightMargin() {
		return attribute(tcPr, "marR", 91440);
	}

	/** The bottom margin. */
	public final int getBottomMargin() {
		return attribute(tcPr, "marB", 45720);
	}

	/** The text direction: 0 horizontal, 1 turned 90 degrees (vert), 2 turned 270 (vert270). */
	public final int getTextDirection() {
		String vert = tcPr == null ? null : tcPr.getAttributeValue("vert");
		// eaVert counts as a 90-degree turn, and any other or missing value counts as horizontal.
		return "vert270".equals(vert) ? 2 : "vert".equals(vert) || "eaVert".equals(vert) ? 1 : 0;
	}

	/** The vertical anchor of the text: t, ctr or b. */
	public final String getVerticalAnchor() {
		String anchor = tcPr == null ? null : tcPr.getAttributeValue("anchor");
		return anchor == null ? "t" : anchor;
	}

	/** The text body, null when the cell has none. */
	public final TextBody getTextBody() {
		XPOIStubObject body = tc.getChild("a:txBody");
		return body instanceof TextBody ? (TextBody) body : null;
	}

	/** Whether a cell before it spans over this one (merged away). */
	public final boolean isMerged() {
		return flag(tc, "hMerge") || flag(tc, "vMerge");
	}

	private static boolean flag(XSLFRoundtripContainer element, String name) {
		String v = element.getAttributeValue(name);
		return "1".equals(v) || "true".equals(v);
	}

	/** The fill, null when the cell names none. */
	public final Fill getFill() {
		return tcPr == null ? null : ShapeProperties2.readFill(tcPr, null);
	}

	/** The border line of a side, null when the cell names none. */
	public final Line getBorder(Line$Side side) {
		String tag = side == Line$Side.left ? "a:lnL" : side == Line$Side.top ? "a:lnT" : side == Line$Side.right ? "a:lnR" : "a:lnB";
		XPOIStubObject ln = tcPr == null ? null : tcPr.getChild(tag);
		return ln instanceof XSLFRoundtripContainer ? new Line((XSLFRoundtripContainer) ln) : null;
	}

	/** Reads the paragraphs again as styled text (after the cell's text changed). */
	public final void readTexts() {
		texts = new ArrayList<CharSequence>();
		offsets = new ArrayList<Integer>();
		TextBody body = getTextBody();
		if (body == null) {
			return;
		}
		for (Paragraph paragraph : body.getParagraphs()) {
			SpannableStringBuilder text = new SpannableStringBuilder();
			for (CharacterRun run : paragraph.getRuns()) {
				int start = text.length();
				text.append(run.getText());
				int end = text.length();
				// A run font size of 0 falls back to 18, and the size is then rounded to a whole
				// number for the span.
				float size = run.getFontSize() != 0 ? run.getFontSize() : DEFAULT_FONT_SIZE;
				text.setSpan(new AbsoluteSizeSpan(Math.round(size)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A run with no color is drawn opaque black.
				text.setSpan(new ForegroundColorSpan(run.getColor() == null ? 0xFF000000 : run.getColor().intValue()), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Bold and italic are combined into one style, so a run that is both gets a single
				// StyleSpan with both bits set.
				int style = (run.isBold() ? Typeface.BOLD : 0) | (run.isItalic() ? Typeface.ITALIC : 0);
				if (style != 0) {
					text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			texts.add(text);
			XPOIStubObject pPr = paragraph.getChild("a:pPr");
			// A paragraph without a:pPr or marL gets offset 0. Integer division drops any part of
			// a point.
			offsets.add(Integer.valueOf(attribute((XSLFRoundtripContainer) pPr, "marL", 0) / Transform.EMU_PER_POINT));
		}
	}

	/** The paragraphs as styled text (sizes in points). */
	public final List<CharSequence> getTexts() {
		return texts;
	}

	/** The left offset of each paragraph, in points. */
	public final List<Integer> getLeftOffsets() {
		return offsets;
	}
}
