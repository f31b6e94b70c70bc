/*
 * A SpannableStringBuilder that can take its whole format from the start of another spanned text.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/** Text with format spans, as the in-place editor takes and gives it. */
public class FormattedText extends SpannableStringBuilder {
    public FormattedText(CharSequence text) {
        super(text);
    }

    /** The whole text takes the formats of the source's first character. */
    public final void copyFormat(Spannable source) {
        // Math.min keeps the range inside an empty source, so it asks for spans at 0..0 rather
        // than past its end.
        FormatSpan[] spans = source.getSpans(0, Math.min(1, source.length()), FormatSpan.class);
        for (int i = 0; i < spans.length; i++) {
            // Each span is cloned, so this text holds its own span objects. INCLUSIVE_INCLUSIVE
            // makes text typed at either end take the format too.
            setSpan(spans[i].clone(), 0, length(), SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
