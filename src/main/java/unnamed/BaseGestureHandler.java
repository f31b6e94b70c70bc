/*
 * Default behaviour for a selected PDF annotation, with points taken in page units. A touch inside
 * the annotation's rectangle starts a drag, and each move shifts the rectangle by the finger's
 * delta and refreshes the view. Lifting the finger or ending the gesture clears the hit.
 * visibleArea is recomputed on attach and before each move. The editing, caret and keyboard hooks
 * are empty here for subclasses to fill.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.am.pdflib.render.XYRect;

/**
 * What the annotation selector (PanelTouchHandler) does with the annotation it has selected: finds
 * what a touch hits (the annotation's body), drags it to another place, and frames it on the page.
 * The selector picks a subclass by the annotation's type; the text box's (PageGestureHandler) edits
 * its text in place.
 */
public class BaseGestureHandler {

    /** What a touch hit: type 0 is the annotation's body; flags 0 lets it be edited. */
    static final class Item {
        int type;
        int flags;
    }

    private static final int FRAME_COLOR = 0xff3366cc;

    /** The page view. */
    final RenderView view;
    /** The selected annotation. */
    final PdfAnnot annot;
    Item touchedItem;
    boolean editMode;
    /**
     * The last touch point in page units; each move is measured from it.
     */
    final Point lastPoint = new Point();
    /** The part of the annotation's page that the view shows, in page units. */
    final XYRect visibleArea = new XYRect();

    BaseGestureHandler(PanelTouchHandler owner, RenderView view, PdfAnnot annot) {
        this.view = view;
        this.annot = annot;
    }

    void attach() {
        updateVisibleArea();
    }

    /** The visible area of the annotation's page, in page units. */
    final void updateVisibleArea() {
        // Maps the view's top-left and bottom-right screen corners onto the annotation's page; the
        // width and height are the differences between them.
        Point topLeft = view.toPagePoint(annot.getPageNum(), 0, 0);
        Point bottomRight = view.toPagePoint(annot.getPageNum(), view.getWidth(), view.getHeight());
        visibleArea.x = topLeft.x;
        visibleArea.y = topLeft.y;
        visibleArea.width = bottomRight.x - topLeft.x;
        visibleArea.height = bottomRight.y - topLeft.y;
    }

    protected void handleConfigChange(Configuration configuration) {
    }

    /** Frames the selected annotation. */
    protected void drawFrame(Canvas canvas) {
        XYRect r = annot.getDevRect();
        Point a = view.toScreenPoint(annot.getPageNum(), r.x, r.y);
        Point b = view.toScreenPoint(annot.getPageNum(), r.x + r.width, r.y + r.height);
        // A new stroke Paint is built on every draw, and its default stroke width gives a hairline
        // frame.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(a.x, a.y, b.x, b.y, paint);
    }

    protected void drawCaret(Canvas canvas) {
    }

    protected void reset() {
        touchedItem = null;
    }

    protected void markCancelled() {
    }

    /** The item at x, y (page units): the annotation's body, or null. */
    protected Item findItemAt(int x, int y) {
        XYRect r = annot.getDevRect();
        // Edges count as inside, so a point on the rectangle's border is a hit.
        if (x < r.x || y < r.y || x > r.x + r.width || y > r.y + r.height) {
            return null;
        }
        // A new Item has type 0 and flags 0, which means the body, and editable.
        return new Item();
    }

    protected boolean handleTouchDown(Point point, MotionEvent event) {
        touchedItem = findItemAt(point.x, point.y);
        lastPoint.set(point.x, point.y);
        // Returns whether the touch landed on the annotation, so the caller can tell a hit from a
        // miss.
        return touchedItem != null;
    }

    boolean isSingleTouch() {
        return true;
    }

    void prepareMove() {
        updateVisibleArea();
    }

    /** A drag on the body moves the annotation with the finger. */
    protected boolean handleTouchMove(Point point, MotionEvent event) {
        // Moves only after a hit, and only while the view shows the annotation's page, since the
        // point is in that page's units.
        if (touchedItem == null || annot.getPageNum() != view.getPageNum()) {
            return false;
        }
        // The rectangle is copied, shifted and set back. A move from lastPoint (10,10) to (15,12)
        // shifts it 5 right and 2 down, and lastPoint then takes the new point so the next move is
        // measured from there.
        XYRect r = new XYRect(annot.getDevRect());
        r.x += point.x - lastPoint.x;
        r.y += point.y - lastPoint.y;
        annot.setDevRect(r);
        lastPoint.set(point.x, point.y);
        view.refreshComments();
        return true;
    }

    protected boolean handleTouchUp(Point point) {
        // Reports whether the gesture had hit the annotation and clears the hit for the next
        // touch.
        boolean hit = touchedItem != null;
        touchedItem = null;
        return hit;
    }

    protected boolean finishGesture() {
        touchedItem = null;
        return false;
    }

    int getPointerMode() {
        return 0;
    }

    public boolean isEditing() {
        return false;
    }

    /** How far the page is pushed up (a keyboard over it); none here. */
    protected int getKeyboardOffset() {
        return 0;
    }
}
