/*
 * Puts the shader set last onto the paint of every run it styles; the run's other styling is left
 * alone.
 */
package unnamed;

import android.graphics.Shader;
import android.text.TextPaint;

/**
 * Draws text runs in their own colours, under the shader set last (a paragraph's gradient text
 * fill), if any.
 */
public class ShaderTarget extends SpanStyler {
	private Shader shader;

	public final void setShader(Shader shader) {
		this.shader = shader;
	}

	@Override
	public void applyTextPaintSpan(TextPaint paint, Object run, Justification access, Decoration decoration) {
		// With no shader set this passes null, which clears any shader an earlier run left on a
		// shared paint.
		paint.setShader(shader);
	}
}
