/*
 * Render context that paints with one fixed color: every paint override applies the color stored
 * as backgroundColor, or clears the paint. The foreground value is only reported by getColorValue.
 * The text-paint overrides first let the base class set up the paint and then replace its text
 * color and clear its text background.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

public final class ColorSpan extends RenderContext
{
    private int backgroundColor;
    private int foregroundColor;
    
    private ColorSpan(final int foregroundColor, final int backgroundColor) {
        super();
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
    
    /**
     * The byte argument is not read; the call passes straight to the private constructor.
     */
    public ColorSpan(final int foregroundColor, final int backgroundColor, final byte unused) {
        this(foregroundColor, backgroundColor);
    }
    
    @Override
    public final int getColorValue() {
        return this.foregroundColor;
    }
    
    @Override
    public final void applyColor(final Paint paint) {
        final int backgroundColor = this.backgroundColor;
        final int color = paint.getColor();
        int color2;
        // A translucent paint keeps its own alpha and takes only the stored RGB. For example, a
        // paint at alpha 0x80 with a stored 0xFF112233 becomes 0x80112233; an opaque paint takes
        // the stored color unchanged.
        if (0xFF != Color.alpha(color)) {
            color2 = Color.argb(Color.alpha(color), Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        }
        else {
            color2 = backgroundColor;
        }
        paint.setColor(color2);
    }
    
    @Override
    public final void applyColorWithIndex(final Paint paint, final int color) {
        paint.setColor(this.backgroundColor);
    }
    
    @Override
    public final void applyTextPaint(final TextPaint textPaint, final TextAttributes attributes, final float n) {
        super.applyTextPaint(textPaint, attributes, n);
        // These run after the base class setup, so the cleared text background and the stored
        // color are what the paint keeps.
        textPaint.bgColor = 0;
        textPaint.setColor(this.backgroundColor);
    }
    
    @Override
    public final void applyTextPaintSpan(final TextPaint textPaint, final Object o, final Justification justification, final Decoration decoration) {
        super.applyTextPaintSpan(textPaint, o, justification, decoration);
        textPaint.bgColor = 0;
        textPaint.setColor(this.backgroundColor);
    }
    
    @Override
    public final void applyBackground(final Paint paint) {
        paint.setColor(this.backgroundColor);
    }
    
    @Override
    public final void clearColor(final Paint paint, final int color) {
        // The given color is ignored; the paint is set to 0, fully transparent.
        paint.setColor(0);
    }
}
