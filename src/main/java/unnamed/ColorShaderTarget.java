/*
 * Gives every text run one fixed colour, applied after the base class has set up the paint.
 */
package unnamed;

import android.text.TextPaint;

/** Draws text runs in one colour (text drawn as an effect, such as a shadow) under the shader set last. */
public final class ColorShaderTarget extends ShaderTarget {
	private final int color;

	public ColorShaderTarget(Integer color) {
		this.color = color.intValue();
	}

	@Override
	public void applyTextPaintSpan(TextPaint paint, Object run, Justification access, Decoration decoration) {
		super.applyTextPaintSpan(paint, run, access, decoration);
		// Runs after super, so this colour replaces any colour the base class applied.
		paint.setColor(color);
	}
}
