/*
 * A metric-affecting span that replaces the paint's typeface with the named face. Drawing goes
 * through the same method as measuring, so measured widths and drawn glyphs agree.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/** A font face by name, in a Typeface style (0 normal); the bold and italic of the text stay BoldItalicSpan's. */
public class FontFaceSpan extends MetricAffectingSpan implements FormatSpan {
    private final String fontFace;
    private final int style;

    public FontFaceSpan(String fontFace, int style) {
        this.fontFace = fontFace;
        this.style = style;
    }

    public String getFontFace() {
        return fontFace;
    }

    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
    }

    public void updateMeasureState(TextPaint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // The paint's existing style is ORed with the span's, so bold already on the paint
        // survives. A bold paint with style 2 (italic) gives style 3, bold italic.
        paint.setTypeface(Typeface.create(Typeface.create(fontFace, style), oldStyle | style));
    }

    public Object clone() {
        return new FontFaceSpan(fontFace, style);
    }

    public boolean equals(Object o) {
        return o instanceof FontFaceSpan && ((FontFaceSpan) o).fontFace.equals(fontFace) && ((FontFaceSpan) o).style == style;
    }

    public int hashCode() {
        // Only the face is hashed. Spans that are equal by face and style always share this hash,
        // as equals requires.
        return fontFace.hashCode();
    }
}
