/*
 * getEditable reads the TextBody into a SpannableStringBuilder, and setEditable goes the other
 * way: it sets the plain text on the body, then for each paragraph and its line sets current and
 * calls the inherited applyCharacterStyle, which hands stretches to applyStyleSpan to become runs.
 * The current field is the only state shared between these calls and is set only while setEditable
 * runs. isStyleSpan names the span types this adapter treats as formatting.
 */
package com.qo.android.quickpoint.adapter;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.List;

import org.apache.poi.xslf.usermodel.CharacterRun;
import org.apache.poi.xslf.usermodel.Paragraph;
import org.apache.poi.xslf.usermodel.TextBody;

import unnamed.TextEditor;

/**
 * The text of a shape as an Editable: each run's bold, italic, underline, size (points) and color
 * become spans, each paragraph's alignment an AlignmentSpan; an edited Editable is written back
 * as paragraphs (one a line) and runs (one for each stretch of equal spans).
 */
public final class ShapeTextAdapter extends TextAdapter {
	private final TextBody body;
	/**
	 * The paragraph that runs are appended to; while it is null, applyStyleSpan does nothing.
	 */
	private Paragraph current;

	public ShapeTextAdapter(TextBody body) {
		this.body = body;
	}

	@Override
	protected boolean isStyleSpan(Object span) {
		return span instanceof StyleSpan || span instanceof UnderlineSpan || span instanceof StrikethroughSpan
				|| span instanceof AbsoluteSizeSpan || span instanceof ForegroundColorSpan || span instanceof AlignmentSpan;
	}

	@Override
	public Editable getEditable() {
		SpannableStringBuilder text = new SpannableStringBuilder();
		List<Paragraph> paragraphs = body.getParagraphs();
		for (int i = 0; i < paragraphs.size(); i++) {
			// Paragraphs are joined by a single newline, with none after the last, which is what
			// setEditable splits on.
			if (i > 0) {
				text.append('\n');
			}
			int paragraphStart = text.length();
			for (CharacterRun run : paragraphs.get(i).getRuns()) {
				int start = text.length();
				text.append(run.getText());
				int end = text.length();
				if (end == start) {
					continue;
				}
				// Bold and italic share one StyleSpan, e.g. both together give BOLD | ITALIC, that
				// is BOLD_ITALIC.
				int style = (run.isBold() ? Typeface.BOLD : 0) | (run.isItalic() ? Typeface.ITALIC : 0);
				if (style != 0) {
					text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (run.isUnderlined()) {
					text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// A size of 0 gets no size span; a fractional size is rounded, e.g. 10.5 to 11.
				if (run.getFontSize() != 0) {
					text.setSpan(new AbsoluteSizeSpan(Math.round(run.getFontSize())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (run.getColor() != null) {
					text.setSpan(new ForegroundColorSpan(run.getColor().intValue()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			Layout.Alignment alignment = toLayout(paragraphs.get(i).getAlignment());
			// An empty paragraph gets no alignment span.
			if (alignment != null && text.length() > paragraphStart) {
				text.setSpan(new AlignmentSpan.Standard(alignment), paragraphStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// the text built, each span takes in what is typed at its end: a run's format goes on
		for (Object span : text.getSpans(0, text.length(), Object.class)) {
			text.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return text;
	}

	private static Layout.Alignment toLayout(String alignment) {
		// Maps ctr, r and l; any other value, null included, gives null and so no span.
		if ("ctr".equals(alignment)) {
			return Layout.Alignment.ALIGN_CENTER;
		}
		if ("r".equals(alignment)) {
			return Layout.Alignment.ALIGN_OPPOSITE;
		}
		return "l".equals(alignment) ? Layout.Alignment.ALIGN_NORMAL : null;
	}

	@Override
	public void setEditable(Editable text) {
		String plain = text.toString();
		// The loop below then pairs the body's paragraphs, in order, with the newline-separated
		// lines of plain.
		body.setText(plain);
		List<Paragraph> paragraphs = body.getParagraphs();
		int start = 0;
		for (Paragraph paragraph : paragraphs) {
			// E.g. for ab, a newline, then cd: the first paragraph gets [0, 2), start moves to 3,
			// and the second gets [3, 5) because no newline follows.
			int end = plain.indexOf('\n', start);
			if (end < 0) {
				end = plain.length();
			}
			// Emptied so that the runs added through applyStyleSpan make up the whole paragraph.
			paragraph.setText("");
			current = paragraph;
			applyCharacterStyle(text, start, end, null);
			AlignmentSpan[] alignments = text.getSpans(start, end, AlignmentSpan.class);
			if (alignments.length > 0) {
				// Of several alignment spans on the line the last one returned wins; anything but
				// center or opposite is written as l.
				Layout.Alignment a = alignments[alignments.length - 1].getAlignment();
				paragraph.setAlignment(a == Layout.Alignment.ALIGN_CENTER ? "ctr" : a == Layout.Alignment.ALIGN_OPPOSITE ? "r" : "l");
			}
			start = end + 1;
		}
		current = null;
	}

	/** Appends to the paragraph being written a run for text[start, end) with the spans at start. */
	@Override
	protected void applyStyleSpan(Editable text, int start, int end, TextEditor editor, Class spanClass) {
		// Only CharacterStyle passes that have text and a paragraph to write into add a run.
		if (current == null || spanClass != CharacterStyle.class || end <= start) {
			return;
		}
		CharacterRun run = current.addRun(text.subSequence(start, end).toString());
		// The three flags are gathered over all spans first, since several StyleSpans may each add
		// bold or italic; size and colour are set on the run as they are found.
		boolean bold = false, italic = false, underline = false;
		for (Object span : text.getSpans(start, end, Object.class)) {
			// Only spans covering the whole stretch count; one that starts later or ends earlier
			// belongs to another stretch.
			if (text.getSpanStart(span) > start || text.getSpanEnd(span) < end) {
				continue;
			}
			if (span instanceof StyleSpan) {
				int style = ((StyleSpan) span).getStyle();
				bold |= (style & Typeface.BOLD) != 0;
				italic |= (style & Typeface.ITALIC) != 0;
			} else if (span instanceof UnderlineSpan) {
				underline = true;
			} else if (span instanceof AbsoluteSizeSpan) {
				run.setFontSize(((AbsoluteSizeSpan) span).getSize());
			} else if (span instanceof ForegroundColorSpan) {
				run.setColor(((ForegroundColorSpan) span).getForegroundColor());
			}
		}
		// Each flag is written only where it differs from what the new run already has.
		if (bold != run.isBold()) {
			run.setBold(bold);
		}
		if (italic != run.isItalic()) {
			run.setItalic(italic);
		}
		if (underline != run.isUnderlined()) {
			run.setUnderlined(underline);
		}
	}
}
