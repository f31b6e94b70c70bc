/*
 * The overlay view that strokes the drawing frame set by the editor, but only while the editor is
 * active and the frame is not empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the sheet's grid where the drawing editor shows the frame of what is being drawn
 * (hidden while the editor is closed).
 */
public class DrawingView extends View {
    private final Paint framePaint = new Paint();
    private final Rect frame = new Rect();
    private DrawingEditor editor;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        // An opaque ARGB colour for the 2-pixel outline, drawn unfilled.
        framePaint.setColor(0xFF2060C0);
        framePaint.setStrokeWidth(2.0f);
    }

    public final void setEditor(DrawingEditor editor) {
        this.editor = editor;
    }

    // the frame in view pixels, given as top, left, height and width.
    public final void setDrawingFrame(int top, int left, int height, int width) {
        // Same argument order as DrawingEditor.Frame: top, left, height, width.
        frame.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checks the editor's state on every draw, so hiding the editor's view or emptying the
        // frame is enough to stop drawing.
        if (editor != null && editor.isActive() && !frame.isEmpty()) {
            canvas.drawRect(frame, framePaint);
        }
    }
}
