/*
 * Static helpers over a Spannable's spans: ordering them by where they start, telling character
 * formats from the rest, and passing a zoom to font size spans.
 */
package unnamed;

import android.text.Spannable;

import java.util.Arrays;
import java.util.Comparator;

/** Helpers of the in-place editor's format spans. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** Sorts spans by where they start in the text. */
    public static void sortSpans(final Spannable text, Object[] spans) {
        Arrays.sort(spans, new Comparator() {
            public int compare(Object a, Object b) {
                // Arrays.sort on objects is stable, so spans with the same start keep their order;
                // a span not attached to the text has start -1 and sorts first.
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
    }

    /** Whether a paste takes this format away from the pasted range (the clipboard's own formats go on instead): the character formats. */
    public static boolean isClearable(FormatSpan span) {
        return span instanceof BoldItalicSpan || span instanceof FontFaceSpan || span instanceof FontSizeSpan
                || span instanceof FontColorSpan || span instanceof HighlightSpan
                || span instanceof UnderlineFormatSpan || span instanceof StrikethroughFormatSpan;
    }

    /** Draws the text's sizes at a zoom. */
    public static void scaleSpans(Spannable text, float zoom) {
        // Only FontSizeSpan objects are told the zoom; a text without them is left as it is.
        FontSizeSpan[] spans = text.getSpans(0, text.length(), FontSizeSpan.class);
        for (int i = 0; i < spans.length; i++) {
            spans[i].setZoom(zoom);
        }
    }
}
