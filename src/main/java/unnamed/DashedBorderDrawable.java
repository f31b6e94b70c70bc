/*
 * Wraps another drawable through SizedDrawable with x and y offsets, and stores visibility,
 * highlight and color flags that callers read back through getters. Drawing goes to the superclass
 * only while the inherited enabled flag is set. Two static gray stroke paints are shared by every
 * instance and configured once when the class loads: one draws dashed lines, the other solid
 * lines.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class DashedBorderDrawable extends SizedDrawable
{
    private static final Paint dashedPaint = new Paint();
    private static final Paint borderPaint;
    private float offset = 0f;
    private Rect bounds = new Rect();
    private boolean visible;
    private boolean highlighted;
    private int color;
    
    static
    {
        dashedPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 makes Android draw a one-pixel hairline, whatever the canvas scale.
        dashedPaint.setStrokeWidth(0);
        // Dashes of 10 units on and 10 units off, starting at phase 0.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
        dashedPaint.setColor(Color.GRAY);
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(0);
        borderPaint.setStyle(Paint.Style.STROKE);
    }
    
    public DashedBorderDrawable (Drawable drawable, int offsetX, int offsetY, boolean visible, boolean highlight, int color)
    {
        super(drawable, offsetX, offsetY);
        this.visible = visible;
        this.highlighted = highlight;
        this.color = color;
    }  
    
    public final void render(Canvas canvas)
    {
       // When the inherited enabled flag is false, nothing is drawn at all.
       if (super.enabled)
       {
           super.render(canvas);
       }
    }  
    
    public final boolean isVisible()
    {
        return visible;
    }    
    
    public final void setOffset(float offset)
    {
        this.offset = offset;
    }  
    
    public final boolean isHighlighted()
    {
        return highlighted ;
    } 
    
    public final int getColor()
    {
        return color;
    }
}
