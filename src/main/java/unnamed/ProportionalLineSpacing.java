/*
 * Sets a line's font metrics from a line spacing plus space-before and space-after values. Each
 * value is either a percentage of a scaled line height or an absolute size converted through
 * IntentUtils.convertSize and multiplied by scale.
 */
package unnamed;

import android.graphics.Paint;

public final class ProportionalLineSpacing extends LineCallback {
	private static float DESCENT_RATIO = 0.77f;
	private static float LINE_SCALE = 1.1764f;
	public ProportionalLineSpacing(float mult, float add, float eas) {
		super(mult, add, eas);
	}

	@Override
	public final void adjustFontMetrics(CharSequence text, int start, int end, Paint.FontMetrics f, float w) {
		float size = IntentUtils.convertSize(w) * scale;
        float lineHeight = size * LINE_SCALE;
        float spacing;
       	if( lineSpacingPercent ) {
       		spacing = lineHeight * lineSpacing / 100;
       	} else {
       		spacing = IntentUtils.convertSize(lineSpacing) * scale;
       	}
       	// Example: size 10 gives lineHeight 11.764. At 100 percent, spacing is 11.764, descent is
       	// 0.23 × 11.764 ≈ 2.71, and ascent is 2.71 − 11.764 ≈ −9.06, so the line spans the full
       	// spacing.
       	f.descent = (1 - DESCENT_RATIO) * spacing;
       	f.ascent = f.descent - spacing;
        
       	// only the FIRST line is affected by this
        if( start == 0 && !skipSpaceBefore ) {
        	if (spaceBeforePercent) {
        		f.ascent -= lineHeight * spaceBefore / 100;
        	} else {
        		f.ascent -= IntentUtils.convertSize(spaceBefore) * scale;
        	}
        }
        // only the LAST line is affected by this
        if( end == text.length() && !skipSpaceAfter ) {
        	if (spaceAfterPercent) {
        		f.descent += lineHeight * spaceAfter / 100;
        	} else {
        		f.descent += IntentUtils.convertSize(spaceAfter) * scale;
        	}
        }
	}
}
