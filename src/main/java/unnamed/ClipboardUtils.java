/*
 * Holds one process-wide formatted copy of text for the in-place editor. The copy is stored as a
 * new SpannableStringBuilder, so later edits to the source text do not alter it.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/** The in-place editor's clipboard of formatted text (the system clipboard holds its plain text). */
public final class ClipboardUtils {
    private static Spannable formattedText;

    private ClipboardUtils() {
    }

    public static void setFormattedText(Spannable text) {
        formattedText = new SpannableStringBuilder(text);
    }

    public static boolean hasFormattedText() {
        return formattedText != null;
    }

    public static Spannable getFormattedText() {
        return formattedText;
    }
}
