/*
 * Collects freehand ink strokes from touch input on a rendered page and draws them over it.
 * Between a down and an up event, touch points are turned into page coordinates and gathered in
 * the current stroke. On up, that stroke moves into the stored list and the view is told the ink
 * changed. Drawing maps page points back to screen points using the current page number. Stored
 * strokes are smoothed with quadratic curves, while the unfinished stroke is drawn as straight
 * segments. Reset clears both.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

import com.qo.android.am.pdflib.app.RenderState;
import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.render.XYPoint;
import com.qo.android.am.pdflib.render.XYRect;

import java.util.Iterator;
import java.util.Vector;

public final class InkTool extends ViewComponent
{
    /**
     * Finished strokes, each a Vector of XYPoint in page coordinates and holding at least one
     * point.
     */
    public Vector strokes;
    /**
     * Stroke being drawn; it is null from an up event until the next down event.
     */
    private Vector currentStroke;
    
    public InkTool(final RenderView renderView) {
        super(renderView);
        this.strokes = new Vector();
    }
    
    /**
     * Returns the bounding box of the current stroke, or null when it has no points. Width and
     * height are max minus min, so a single point gives a 0 by 0 box.
     */
    private XYRect getBounds() {
        if (this.currentStroke.isEmpty()) {
            return null;
        }
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (final XYPoint point : (Vector<XYPoint>)this.currentStroke) {
            if (minX > point.x) {
                minX = point.x;
            }
            if (minY > point.y) {
                minY = point.y;
            }
            if (maxX < point.x) {
                maxX = point.x;
            }
            if (maxY < point.y) {
                maxY = point.y;
            }
        }
        return new XYRect(minX, minY, maxX - minX, maxY - minY);
    }
    
    @Override
    public final int getType() {
        return 3;
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        if (this.strokes.isEmpty() && this.currentStroke == null) {
            return;
        }
        final RenderState renderState = this.view.getRenderState();
        final Path path = new Path();
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.view.getInkColor());
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Ink width scales with zoom (device over page units); width 4 at zoom 3/2 draws 6 pixels
        // wide, with integer division before the float conversion.
        paint.setStrokeWidth(this.view.getInkWidth() * renderState.rc.hDevDPI / renderState.rc.hUserDPI);
        final Iterator<Vector> iterator = this.strokes.iterator();
        while (iterator.hasNext()) {
            final Vector<XYPoint> vector = (Vector<XYPoint>)iterator.next();
            final int size = vector.size();
            // Reading element 0 is safe because the up handler always adds a point before storing
            // a stroke.
            final XYPoint firstPoint = vector.elementAt(0);
            Point point = this.view.toScreenPoint(renderState.pageNum, firstPoint.x, firstPoint.y);
            Point nextPoint = null;
            final Point midPoint = new Point();
            path.moveTo((float)point.x, (float)point.y);
            // Smooth the stroke with quadratic curves through the midpoints of consecutive points
            for (int i = 1; i < size; ++i) {
                final XYPoint next = vector.elementAt(i);
                nextPoint = this.view.toScreenPoint(renderState.pageNum, next.x, next.y);
                // Example: previous point (10,10) and next point (20,30) give midpoint (15,20).
                // The curve uses the previous point as its control and ends at the midpoint.
                midPoint.x = (point.x + nextPoint.x) / 2;
                midPoint.y = (point.y + nextPoint.y) / 2;
                path.quadTo((float)point.x, (float)point.y, (float)midPoint.x, (float)midPoint.y);
                point = nextPoint;
            }
            // The curves stop at the last midpoint, so a final line reaches the true last point. A
            // one-point stroke draws only its moveTo.
            if (nextPoint != null) {
                path.lineTo((float)nextPoint.x, (float)nextPoint.y);
            }
            canvas.drawPath(path, paint);
            // Rewind empties the path so the next stroke does not redraw this one.
            path.rewind();
        }
        if (this.currentStroke != null) {
            final Iterator<XYPoint> iterator2 = this.currentStroke.iterator();
            boolean first = true;
            while (iterator2.hasNext()) {
                final XYPoint strokePoint = iterator2.next();
                final Point screenPoint = this.view.toScreenPoint(renderState.pageNum, strokePoint.x, strokePoint.y);
                if (first) {
                    path.moveTo((float)screenPoint.x, (float)screenPoint.y);
                    first = false;
                }
                else {
                    path.lineTo((float)screenPoint.x, (float)screenPoint.y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
    
    @Override
    public final void reset(final boolean b) {
        this.strokes.clear();
        this.currentStroke = null;
        super.reset(b);
    }
    
    @Override
    public final boolean isEmpty() {
        return this.currentStroke == null && this.strokes.isEmpty();
    }
    
    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // A down starts a new stroke and discards any stroke left unfinished.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.currentStroke = new Vector();
            this.state = 1;
        }
        // Events that arrive with no stroke in progress, such as moves after an up, add nothing
        // and only return true.
        if (this.currentStroke != null) {
            final Point pagePoint = this.view.toPagePoint(this.view.getRenderState().pageNum, motionEvent);
            this.currentStroke.addElement(new XYPoint(pagePoint.x, pagePoint.y));
            // On up the stroke is finished and moved into the stored list.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                this.state = 1;
                final XYRect bounds = this.getBounds();
                if (bounds != null) {
                    // A stroke too small to see is replaced by a small round mark around its center
                    if (bounds.width < 9 && bounds.height < 9) {
                        this.currentStroke.clear();
                        final int centerX = bounds.x + bounds.width / 2;
                        final int centerY = bounds.y + bounds.height / 2;
                        this.currentStroke.addElement(new XYPoint(centerX, centerY + 3));
                        this.currentStroke.addElement(new XYPoint(centerX + 3, centerY + 3));
                        this.currentStroke.addElement(new XYPoint(centerX + 3, centerY));
                        this.currentStroke.addElement(new XYPoint(centerX + 3, centerY - 3));
                        this.currentStroke.addElement(new XYPoint(centerX, centerY - 3));
                        this.currentStroke.addElement(new XYPoint(centerX - 3, centerY - 3));
                        this.currentStroke.addElement(new XYPoint(centerX - 3, centerY));
                        this.currentStroke.addElement(new XYPoint(centerX - 3, centerY + 3));
                        this.currentStroke.addElement(new XYPoint(centerX, centerY + 3));
                        this.currentStroke.addElement(new XYPoint(centerX + 3, centerY + 3));
                        this.currentStroke.addElement(new XYPoint(centerX + 3, centerY));
                        this.currentStroke.addElement(new XYPoint(centerX + 3, centerY - 3));
                        this.currentStroke.addElement(new XYPoint(centerX, centerY - 3));
                        this.currentStroke.addElement(new XYPoint(centerX - 1, centerY - 1));
                        this.currentStroke.addElement(new XYPoint(centerX - 1, centerY));
                        this.currentStroke.addElement(new XYPoint(centerX, centerY));
                    }
                    this.strokes.addElement(this.currentStroke);
                    this.currentStroke = null;
                    this.view.notifyInkChanged();
                }
            }
            // Redraws after every accepted event so the stroke in progress follows the finger.
            this.view.invalidate();
        }
        // Always consumes the event.
        return true;
    }
}
