/*
 * Handles touches on a text box annotation in a PDF page view, switching between the base gesture
 * behaviour and an in-place text editor made for that annotation. A down records the raw screen
 * point and counts the touch. A move past the touch slop either goes to the base class or, while
 * the editor shows, scrolls the view. An up acts on the touched item and clears per-gesture state.
 * touchedItem, lastPoint, view, annot and editMode come from the base class. A configuration
 * change reopens the editor when a hardware keyboard appears and schedules a refresh after
 * rotation.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.qo.android.am.pdflib.app.RenderView;
import com.qo.android.am.pdflib.cpdf.PdfAnnot;
import com.qo.android.am.pdflib.cpdf.PdfTextBoxAnnot;

public final class PageGestureHandler extends BaseGestureHandler
{
    /**
     * Set by markCancelled. Until handleTouchUp or finishGesture clears it, downs are ignored and
     * moves and ups report false.
     */
    private boolean cancelled;
    private PanelTouchHandler controller;
    private PointF downPoint;
    private boolean moved;
    int orientation;
    /**
     * Only ever incremented here, once per accepted down and once for an editor opened at
     * construction, so touchCount > 1 holds from the second tap on.
     */
    private int touchCount;
    InplaceTextEditor textEditor;
    private int lastKeyboardHidden;

    PageGestureHandler(PanelTouchHandler panelTouchHandler, RenderView view, PdfAnnot annot, boolean edit)
    {
        super(panelTouchHandler, view, annot);
        controller = panelTouchHandler;
        textEditor = new InplaceTextEditor(this, (PdfTextBoxAnnot)annot);
        downPoint = new PointF();
        orientation = view.getContext().getResources().getConfiguration().orientation;
        // With edit the editor opens at once, and this counts as one touch already.
        if(edit)
        {
            textEditor.showEditor(0, 0);
            touchCount++;
        }
    }

    @Override
    protected final int getKeyboardOffset()
    {
        return textEditor.isShowing() ? textEditor.pendingOffset : 0;
    }

    @Override
    protected final void handleConfigChange(Configuration configuration)
    {
        if(textEditor.isShowing())
        {
            // The else pairs with the inner test, so a visibility change to anything but
            // HARDKEYBOARDHIDDEN_NO moves editor state 1 to 2.
            if(lastKeyboardHidden != configuration.hardKeyboardHidden)
                if(configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
                    textEditor.showEditor(-1, -1);
                else
                {
                    InplaceTextEditor inplace = textEditor;
                    if(inplace.state == 1)
                        inplace.state = 2;
                }
            if(orientation != configuration.orientation)
                view.postDelayed(new RefreshTask2(this), 500L);
        }
        // Stored even while the editor is hidden, so the next change compares against the latest
        // values.
        lastKeyboardHidden = configuration.hardKeyboardHidden;
        orientation = configuration.orientation;
    }

    @Override
    protected final void drawFrame(Canvas canvas)
    {
        if(!textEditor.isShowing())
            super.drawFrame(canvas);
    }

    @Override
    protected final boolean finishGesture()
    {
        boolean handled;
        if(touchedItem != null && !cancelled)
            handled = true;
        else
            handled = false;
        cancelled = false;
        moved = false;
        touchedItem = null;
        textEditor.keepVisible = false;
        return handled;
    }

    @Override
    protected final boolean handleTouchUp(Point point)
    {
        boolean hit;
        if(touchedItem == null || cancelled)
            hit = false;
        else
            hit = true;
        if(moved)
        {
            int pageNum = view.getPageNum();
            if(!view.isPageVisible(pageNum, true) && annot.getPageNum() != pageNum)
            {
                textEditor.reset();
                view.refreshComments();
            }
        }
        else if(hit && touchedItem.type == 3)
        {
            view.onPageTapped(annot);
        }
        else if(hit && touchCount > 1 && (editMode || touchedItem.type == 0 && touchedItem.flags == 0))
        {
            textEditor.showEditor(point.x, point.y);
            view.invalidate();
        }
        moved = false;
        cancelled = false;
        touchedItem = null;
        textEditor.keepVisible = false;
        return hit;
    }

    @Override
    protected final boolean handleTouchDown(Point point, MotionEvent motionevent)
    {
        boolean handled = false;
        if(!cancelled)
        {
            downPoint.x = motionevent.getRawX();
            downPoint.y = motionevent.getRawY();
            touchCount++;
            if(textEditor.isShowing())
            {
                // While editing, only a hit test runs and the base down handling is bypassed.
                touchedItem = super.findItemAt(point.x, point.y);
                if(touchedItem != null)
                    handled = true;
            }
            else
            {
                handled = super.handleTouchDown(point, motionevent);
            }
        }
        return handled;
    }

    @Override
    protected final void drawCaret(Canvas canvas)
    {
        if(textEditor.isShowing())
        {
            textEditor.drawCursor(canvas);
            view.drawOverlays();
        } else
        {
            super.drawCaret(canvas);
        }
    }

    @Override
    public final boolean isEditing()
    {
        return textEditor.isShowing();
    }

    @Override
    protected final boolean handleTouchMove(Point point, MotionEvent motionevent)
    {
        if(touchedItem == null || cancelled)
            return false;
        
        boolean withinSlop = false;
        boolean handled = false;
        // The delta is down minus current: a finger going from x 100 to 130 gives dx = -30, the
        // value handed to scrollDelta.
        int dx = (int)(downPoint.x - motionevent.getRawX());
        int dy = (int)(downPoint.y - motionevent.getRawY());
        if(moved)
            withinSlop = false;
        else
        {
        	// The slop test runs only before the first real move; a move inside it on both axes is
        	// consumed without moving anything.
        	if ((Math.abs(dx) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) && (Math.abs(dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) 
        	{
        		withinSlop = true;
        		handled = true;
        	}
        }


        if (!withinSlop) 
        {
	        if(!textEditor.isShowing()) 
	        {
	            moved = true;
	            handled = super.handleTouchMove(point, motionevent);
	        }
	        else 
	        {
	            moved = true;
	            view.scrollDelta(dx, dy, 5);
	            // Resetting the start point makes each scroll step incremental: after 100 to 130,
	            // a move to 140 scrolls by -10, not -40.
	            downPoint.x = motionevent.getRawX();
	            downPoint.y = motionevent.getRawY();
	            handled = true;
	        }
        }
        
        if (handled) 
        {
        	// lastPoint tracks only events this handler accepted.
        	lastPoint.x = point.x;
        	lastPoint.y = point.y;
        }
        
        return handled;
    }

    @Override
    protected final void reset()
    {
        controller.mode = 4;
        textEditor.reset();
        super.reset();
    }

    @Override
    protected final void markCancelled()
    {
        cancelled = true;
    }

}
