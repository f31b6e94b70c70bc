/*
 * Turns GestureDetector callbacks into actions on one PageControl, which holds all the state. Each
 * handler stamps the activity time before any check, then stops while the control is busy or its
 * owner blocks input, or editing for long press. Double tap selects an image at or just before the
 * touch, or else hides a toolbar. Fling and scroll move the document or the column under the
 * gesture's start. Long press starts a selection. Single tap may move the cursor and update the
 * toolbars before the owner's tap handler sees it. The selection controller gets the first chance
 * at taps, long presses and scrolls, and can block flings.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

/**
 * Extends the built-in GestureListener and is passed to the GestureDetector in
 * PageControl. <br/>
 * <br/>
 * Provides methods getting called in case of certain Gestures: Tapping,
 * double-tapping, long-pressing, scrolling, flinging,...
 */
public final class PageGestureListener extends GestureDetector.SimpleOnGestureListener {

    private PageControl pageControl;

    public PageGestureListener(PageControl control) {
        pageControl = control;
    }

    /** markUserActivity setting time of last user activity */
    private void markUserActivity() {
        // Called by each handler before its blocked checks, so even ignored gestures count as user
        // activity.
        pageControl.setLastActivityTime(System.currentTimeMillis());
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        super.onDoubleTap(e);

        markUserActivity();

        // The gesture state is begun and then reset before the busy check, so this also happens
        // for a blocked double tap.
        pageControl.beginGesture();
        pageControl.resetGesture();

        pageControl.updateGestureState();

        // Returning true consumes the tap, so a blocked double tap does nothing further.
        if (pageControl.busy || pageControl.owner.isInputBlocked()) {
            return true;
        }

        TextPosition2 tempPoint = ParagraphLookup.findPosition(e.getX(), e.getY(), pageControl);
        if (tempPoint == null) {
            return true;
        }

        // A touch can land just after an image character. So the position under it is tried first,
        // then the one before it, and the cursor moves there with a range of length 1 selected.
        if (pageControl.isWordSelectionEnabled()) {
            if (pageControl.isImageAt(tempPoint)) {
                pageControl.setCursor(tempPoint);
                pageControl.getSelectionController().selectRange(tempPoint,
                    new TextPosition2(tempPoint, tempPoint.getCursorPos() + 1));
                return true;
            }
            if (tempPoint.getCursorPos() > 0) {
                TextPosition2 correctedPoint = new TextPosition2(tempPoint,
                    tempPoint.getCursorPos() - 1);

                // Example: a touch at position 5 with an image at 4 selects 4 to 5.
                if (pageControl.isImageAt(correctedPoint)) {
                    pageControl.setCursor(correctedPoint);
                    pageControl.getSelectionController().selectRange(correctedPoint, tempPoint);
                    return true;
                }
            }
        }

        if (pageControl.isReflowMode()) {
            FeatureSupport.isEnabledByDefault();
        }

        // False leaves the double tap unconsumed when selection is not allowed here.
        if (!pageControl.getSelectionController().isSelectionAllowed()) {
            return false;
        }

        // Same lookup as above: the position under the touch, then the one before it. tempPoint
        // stays on the earlier position even when no image is found there.
        boolean imageFound = pageControl.isImageAt(tempPoint);
        if (!imageFound && tempPoint.getCursorPos() > 0) {
            tempPoint = new TextPosition2(tempPoint, tempPoint.getCursorPos() - 1);
            imageFound = pageControl.isImageAt(tempPoint);
        }

        // Outside reflow, an image starts an image selection of length 1 and a long toast.
        // Otherwise, a toolbar shown for the position is hidden.
        if (imageFound && pageControl.isReflowMode() == false) {
            // Start image selection, with a length of 1.
            pageControl.getSelectionController().selectImage(
                tempPoint,
                new TextPosition2(tempPoint, tempPoint.getCursorPos() + 1));
            Toast.makeText(pageControl.getContext(),
                pageControl.getContext().getString(ResourceHelper.getStringId("qw_toast_select_img")),
                Toast.LENGTH_LONG).show();
        }
        else if (pageControl.getSelectionController().isToolbarShownFor(tempPoint)) {
            pageControl.getSelectionController().hideToolbarFor(tempPoint);
        }

        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        markUserActivity();

        pageControl.updateGestureState();

        if (pageControl.busy || pageControl.owner.isInputBlocked()) {
            return true;
        }

        if (pageControl.getSelectionController().isFlingBlocked()) {
            return true;
        }

        int startingY = 0;

        // e1 may be null, and the start then counts as y 0 for the column test.
        if (e1 != null) {
            startingY = (int) e1.getY();
        }

        // If one velocity is much smaller than the other, it is reduced to 0
        // and the other one takes the combined speed:
        if (velocityX != 0 && velocityY != 0) {
            // Example: vx 300 and vy 100 give 100/300, below 2/3, so vx becomes
            // sqrt(300*300+100*100), about 316, and vy becomes 0. vx 300 and vy 250 give 0.83 and
            // stay unchanged. The zero check also keeps the division from a zero maximum.
            float maxVeloDir = Math.max(Math.abs(velocityX), Math.abs(velocityY));
            float minVeloDir = Math.min(Math.abs(velocityX), Math.abs(velocityY));

            if (minVeloDir / maxVeloDir < 2f / 3f) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    velocityX = Math.signum(velocityX)
                        * (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
                    velocityY = 0;
                }
                else {
                    velocityY = Math.signum(velocityY)
                        * (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
                    velocityX = 0;
                }
            }
        }

        // A column is flung only when column flings are enabled, a column lies at the starting y
        // and horizontal speed dominates. The fling then keeps only the x speed.
        if (pageControl.columnFlingDisabled == false && pageControl.isColumnAt(startingY)
            && Math.abs(velocityY) < Math.abs(velocityX)) {

            ReflowPageDelegate delegate = (ReflowPageDelegate) pageControl.getPageDelegate();
            int pageIndex = delegate.getColumnAt(startingY).index;

            // With index -1 nothing is flung, not even the document.
            if (pageIndex != -1) {
                //Fling columns:
                pageControl.fling(velocityX, 0, true, pageIndex);
            }
        }
        else {
            //Fling document:
            pageControl.fling(velocityX, velocityY, false, -1);
        }

        return true;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);

        // Restoring, busy and edit-blocked states end the long press after this stamp; this
        // handler tests isEditBlocked where the others test isInputBlocked.
        markUserActivity();

        // not when restoring
        if (pageControl.isRestoring()) {
        }

        else if (pageControl.busy || pageControl.owner.isEditBlocked()) {
        }

        // in reflow mode when x is at right edge of the page
        else if (pageControl.isReflowMode()
            && event.getX() > pageControl.getWidth() - 100) {
            // A reflow long press within 100 px of the right edge goes to Quickword. The second
            // argument repeats that test, so it is true here.
            Quickword.getInstance().onEdgeLongPress(event.getY(),
                (event.getX() > pageControl.getWidth() - 100));
        }
        else {
            if (pageControl.owner.getDragState().dragging) {
                // A dragged image already provoked actions.
            }
            else {
                pageControl.beginGesture();
                pageControl.resetGesture();

                Quickword.getInstance().trackInteraction();

                // The selection controller goes first, and text selection starts only if it
                // declines. Either success logs the same testpoint.
                if (pageControl.getSelectionController().handleLongPress()) {
                    Logger.getLogger().log("TESTPOINT: long-press action");
                }
                else if (pageControl.getTextController().startTextSelection()) {
                    Logger.getLogger().log("TESTPOINT: long-press action");
                }
            }
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        markUserActivity();

        pageControl.updateGestureState();

        if (pageControl.busy || pageControl.owner.isInputBlocked()) {
            return true;
        }

        // If either event is null, the scroll is consumed without moving anything.
        if (e1 == null || e2 == null) {
            return true;
        }

        if (pageControl.getSelectionController().handleScroll(e2)) {
            return true;
        }

        // The column is picked by where the gesture started, not by its current point.
        int touchedY = (int) e1.getY();
        // distanceX is the previous x minus the current x, so it is negated to move content with
        // the finger. In reflow the whole view moves sideways; elsewhere only the column under the
        // start moves.
        if (distanceX != 0) {
            if (pageControl.isReflowMode()) {
                pageControl.scrollHorizontally(-distanceX);
            }
            else if (pageControl.isColumnAt(touchedY)) {
                ReflowPageDelegate delegate = (ReflowPageDelegate) pageControl.getPageDelegate();
                int pageIndex = delegate.getColumnAt(touchedY).index;

                //scroll page with given index:
                ((ReflowPageDelegate) pageControl.getPageDelegate()).scrollColumn(pageIndex, -distanceX);
                pageControl.postInvalidate();
            }
        }

        if (pageControl.isReflowMode()) {
            // In reflow, the delegate, as a DocumentCommandHandler, updates after the horizontal
            // part and before the vertical scroll.
            DocumentCommandHandler docCmdHandler = (DocumentCommandHandler) pageControl.getPageDelegate();
            docCmdHandler.updateAfterScroll();
        }

        pageControl.scrollVertically(distanceY);

        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        markUserActivity();

        // not when restoring
        if (pageControl.isRestoring()) {
        }

        else if (pageControl.busy || pageControl.owner.isInputBlocked()) {
        }

        else {
            if (pageControl.hasSelection()) {
                pageControl.clearSelection();
            }

            if (!pageControl.getSelectionController().handleSingleTap(event)) {
                TextPosition2 tapPos = ParagraphLookup.findPosition(event.getX(), event.getY(), pageControl);
                if (tapPos != null) {
                    pageControl.setTapPosition(tapPos);
                }

                if (!pageControl.isTapConsumed()) {
                    pageControl.handler.removeMessages(11);

                    pageControl.owner.getSelectionHandler().cancel();

                    // Only when the cursor follows the tap are the toolbars updated, the tap state
                    // cleared, editing stopped and the keyboard hidden.
                    if (pageControl.getTextController().updatePosition(event)) {
                        if (pageControl.getToolbars() != null) {
                            pageControl.getToolbars().dismissInput();

                            // Hide the tool bar if it is shown
                            ToolbarCallbacks toolbar = pageControl.getToolbars();
                            if (toolbar.isShowing() && toolbar.toolbarView.isShown()) {
                                toolbar.hide();
                            }

                            // While find is active, the toolbars are left alone and no interaction
                            // is tracked.
                            if (!pageControl.getFindController().isActive()) {
                                Quickword.getInstance().trackInteraction();
                                // Show Toolbars
                                if (!pageControl.areToolbarsSuppressed()
                                    && !pageControl.getToolbars().isShowing()) {
                                    pageControl.showToolbars();
                                }
                            }
                        }
                        pageControl.clearTapState();

                        // Quit editing
                        pageControl.stopEditing();
                        // Hide on-screen keyboard
                        pageControl.hideKeyboard();
                    }
                    // Every tap that is not consumed reaches the owner's tap handler, whether or
                    // not the cursor moved.
                    pageControl.owner.getTapHandler().onTap(event);
                }
            }
        }
        return true;
    }

}
