/*
 * Turns gestures on the document page into actions on PageControl. A double tap shows the page
 * layout, selects an image character, or toggles zoom. Fling and scroll move the view or a single
 * table page. A long press starts the magnifier or opens a menu or a word selection. A confirmed
 * single tap is passed to the control's tap and edit handling. Most handlers record the touch time
 * near their start and consume the gesture without acting while input is locked or a dialog is
 * shown. Hit positions come from ParagraphLookup.hitTest, whose null result is treated as a tap
 * outside the text.
 */
package com.qo.android.quickword;

import com.qo.logger.Logger;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.qo.android.base.ResourceHelper;

import unnamed.DeviceFeatures;
import unnamed.EditorState;
import unnamed.GestureUtils;
import unnamed.ParagraphLookup;
import unnamed.ScrollLayout;
import unnamed.TextPosition2;
import unnamed.TouchLayout;

/**
 * Tap, scroll and fling handler of the document page control.
 */
public class TapHandler extends GestureDetector.SimpleOnGestureListener
{
    // *********************************************
    // * CLASS VARIABLES
    // *********************************************
    private PageControl control;
    
    // *********************************************
    // * CONTROL INTERFACE
    // *********************************************
    public TapHandler(PageControl control)
    {
        this.control = control;
    }
    
    private void updateLastTouch()
    {
        // Wall-clock milliseconds, stored on the control for each gesture handled below.
        control.setLastTouchTime(System.currentTimeMillis());
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent ex)
    {
        super.onDoubleTap(ex);
        updateLastTouch();
        
        // Popups and inline editors are closed before the lock check, so even a locked or
        // dialog-covered double tap dismisses them.
        control.hidePopups();
        control.closeInlineEditors();
        control.hidePopups();
        
        // When input is locked or a dialog is shown, the tap is consumed (true) without any
        // further effect.
        if (!control.inputLocked &&! control.getActivity().isDialogShown())
        {
            // Page layout takes precedence over every other double-tap action when the device
            // feature, a ready document and the control's setting all allow it.
            if (DeviceFeatures.hasQWPageLayoutViaDoubleTap && Quickword.getInstance().documentReady
                    && control.pageLayoutEnabled)
            {
                control.showPageLayout();
                
                return true;
            }
            
            TextPosition2 pos = ParagraphLookup.hitTest(ex.getX(), ex.getY(), control);
            
            if (pos == null)
            {
                // we double tapped outside the document clusters
                return true;
            }
            
            // With a selection target, the tap first tries to select the character at pos as an
            // image, range [cursor, cursor+1). If that fails, it tries the character before, range
            // [cursor-1, cursor). Example: if cursor 5 is not selectable but 4 is, the range 4 to
            // 5 is selected. At cursor 0 no fallback is tried and the code falls through.
            if (control.hasSelectionTarget())
            {
                if (control.canSelectAt(pos))
                {
                    control.selectAt(pos);
                    control.getSelectionManager().selectImage(pos, new TextPosition2(pos, pos.getCursorPos() + 1));
                    
                    return true;
                }
                else
                {
                    int textLength = pos.getCursorPos();
                    
                    if (textLength > 0)
                    {
                        TextPosition2 newPos = new TextPosition2(pos, textLength - 1);
                        
                        if (control.canSelectAt(newPos))
                        {
                            control.selectAt(newPos);
                            control.getSelectionManager().selectImage(newPos, pos);
                            
                            return true;
                        }
                    }
                }
            }
            
            // return value is not used here
            control.isHorizontalMode();
            
            // While a selection is active, every double tap is consumed here. A selectable
            // character at pos, or the one before it, becomes an image selection with a toast,
            // except in horizontal mode. Otherwise the selection ends only if pos lies inside it.
            if (control.getSelectionManager().isActive())
            {
                boolean canSelect = control.canSelectAt(pos);
                
                if (!canSelect && pos.getCursorPos() > 0)
                {
                    pos = new TextPosition2(pos, pos.getCursorPos() - 1);
                    canSelect = control.canSelectAt(pos);
                }
                
                if (canSelect &&! control.isHorizontalMode())
                {
                    control.getSelectionManager().selectImage(pos, new TextPosition2(pos, pos.getCursorPos() + 1));
                    
                    Toast.makeText(control.getContext(),
                            control.getContext().getString(ResourceHelper.getStringId("qw_toast_select_img")),
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    if (control.getSelectionManager().isSelected(pos))
                    {
                        control.getSelectionManager().endSelection();
                    }
                }
                
                return true;
            }
            
            // The zoom toggle runs only when no page layout is in play. Without the zoom feature,
            // the tap is left unhandled (false).
            if (DeviceFeatures.hasZoomByDoubleTap &&
                    (!control.pageLayoutEnabled || !EditorState.isLayoutAllowed()) && !control.pageLayoutMode)
            {
                // toggle between the current zoom step and the next one
                int zoomIndex = control.getZoomModel().getZoomIndex();
                float zoomMin = control.getZoomModel().getZoomAt(zoomIndex);
                float zoomMax = control.getZoomModel().getZoomAt(zoomIndex + 1);
                
                // Scale is compared with a 0.0001 tolerance to absorb float error. Example: at
                // index 2, if the scale equals step 2 it jumps to step 3, while any other scale,
                // say one between steps, snaps back to step 2.
                if (Math.abs(control.getZoomModel().getScale() - zoomMin) < 0.0001f)
                {
                    this.control.setZoom(zoomMax);
                }
                else
                {
                    this.control.setZoom(zoomMin);
                }
                
                return true;
            }
            
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean onFling(MotionEvent ex1, MotionEvent ex2, float velocityX, float velocityY)
    {
        // Popups are hidden before the block checks, so even a blocked fling closes them; an
        // ongoing selection drag also blocks the fling.
        updateLastTouch();
        control.hidePopups();
        // scroll with inertia
        if (control.inputLocked || control.getActivity().isDialogShown() ||
                (DeviceFeatures.hasHTCProgressBar &&! control.isLoadingComplete()) ||
                GestureUtils.isGestureBlocked() || control.getSelectionManager().isDragging())
        {
            return true;
        }
        
        int y = 0;
        
        // y is where the fling started. With no start event it stays 0, and that value still
        // drives the table check below.
        if (ex1 != null)
        {
            y = (int)ex1.getY();
        }
        
        // Near-axis flings are snapped to one axis: when the smaller speed is under 2/3 of the
        // larger, the whole vector length goes to the larger axis. Example: vx=300, vy=100 gives
        // 100/300 < 2/3, so vx becomes sqrt(300*300+100*100), about 316.2, and vy becomes 0. With
        // vx=300, vy=250 the ratio is 0.83 and the fling stays diagonal. If either speed is zero,
        // the fling is already on an axis and the division is skipped.
        if (velocityX != 0 && velocityY != 0)
        {
            float absX = Math.abs(velocityX);
            float absY = Math.abs(velocityY);
            float max = Math.max(absX, absY);
            float min = Math.min(absX, absY);
            
            if (min / max < 2.0f / 3.0f)
            {
                if (absX > absY)
                {
                    velocityX = Math.signum(velocityX) * (float)Math.sqrt((velocityX * velocityX +
                            velocityY * velocityY));
                    velocityY = 0;
                }
                else
                {
                    velocityY = Math.signum(velocityY) * (float)Math.sqrt((velocityX * velocityX +
                            velocityY * velocityY));
                    velocityX = 0;
                }
                
            }
            
        }
        
        // Outside page-layout mode, a mostly horizontal fling that starts over a table moves only
        // that page inside its virtual viewport, bounded by the page width. Every other fling
        // scrolls the whole view, bounded by maxScrollX.
        if (!control.pageLayoutMode && control.pointOnTable(y) && (Math.abs(velocityY) < Math.abs(velocityX)))
        {
            // fling a page inside virtual viewport
            int curPage = ((ScrollLayout)control.getLayoutModel()).findPageAt(y).pageIndex;
            
            // findPageAt can yield index -1; the fling is then dropped but still reported as
            // handled.
            if (curPage != -1)
            {
                int vsx = Math.round(control.getLayout().getPageWidth(curPage));
                control.fling(velocityX, 0, vsx, true, curPage);
            }
            
        }
        else
        {
            // regular fling
            control.fling(velocityX, velocityY, control.maxScrollX, false, -1);

        }
        
        return true;
    }

    @Override
    public void onLongPress(MotionEvent ex)
    {
        super.onLongPress(ex);
        updateLastTouch();
        
        // Long press does nothing when the activity is read-only, input is locked or a dialog is
        // shown.
        if (control.getActivity().isReadOnly() || control.inputLocked || control.getActivity().isDialogShown())
        {
            return;
        }
        
        if (control.isHorizontalMode())
        {
            // In horizontal mode, a press within 100 px of the right edge goes to Quickword's edge
            // handler instead of the editing actions below.
            if (ex.getX() > control.getWidth() - 100)
            {
                Quickword.getInstance().onEdgeLongPress(ex.getY(), ex.getX() > control.getWidth() - 100);
                return;
            }
        }
        
        if (!control.getActivity().isToolboxShowing() && (!Quickword.getInstance().isReadOnly() ||
                !control.getActivity().isToolboxShowing()))
        {
            control.hidePopups();
            
            control.closeInlineEditors();
            
            // With the magnifier feature and a touch layout, the press starts the magnifier.
            // Otherwise an object selection only logs, and editing mode shows a menu or selects a
            // word.
            if (DeviceFeatures.hasMagnifier && control.getLayoutModel() instanceof TouchLayout)
            {
                control.magnifier.start();
                ((TouchLayout)control.getLayoutModel()).startMagnifier(ex, false);
            }
            else
            {
                if (control.hasObjectSelection())
                {
                    Logger.getLogger().verbose("TESTPOINT: long-press action");
                }
                else if (control.getEditController().isEditing())
                {
                    Logger.getLogger().verbose("TESTPOINT: long-press action");
                    // on the selection the press opens its menu; on the cursor the input handler's menu (paste,
                    // select text, input method, read aloud, undo, redo); elsewhere it selects the word pressed
                    if (!control.getSelectionManager().showMenuIfActive())
                    {
                        TextPosition2 pos = ParagraphLookup.hitTest(ex.getX(), ex.getY(), control);
                        if (pos != null && pos.equals(control.getCursorController().getCursor()))
                        {
                            control.getInputHandler().showContextMenu();
                        }
                        else if (pos != null)
                        {
                            control.getSelectionManager().selectWordAt(pos);
                        }
                    }
                }
                
            }
            
        }

    }
    
    @Override
    public boolean onScroll(MotionEvent ex1, MotionEvent ex2, float distanceX, float distanceY)
    {
        updateLastTouch();
        control.hidePopups();
        
        // Same blocking rules as onFling except the selection-drag check, which onDrag handles
        // below.
        if (control.inputLocked || control.getActivity().isDialogShown() ||
                (DeviceFeatures.hasHTCProgressBar &&! control.isLoadingComplete()) ||
                GestureUtils.isGestureBlocked())
        {
            return true;
        }
        
        int y = 0;
        
        // Both events are needed: ex2 for selection dragging and ex1 for the starting row.
        if (ex1 == null || ex2 == null)
        {
            return true;
        }
        
        // An active selection drag takes the whole scroll, so neither axis moves.
        if (control.getSelectionManager().onDrag(ex2))
        {
            return true;
        }
        
        y = (int)ex1.getY();
        
        // GestureDetector distances are the previous position minus the current one, so the
        // horizontal calls pass -distanceX to follow the finger, while scrollVertically takes
        // distanceY as given. In horizontal mode the view scrolls; otherwise a scroll that starts
        // over a table moves just that page.
        if (distanceX != 0)
        {
            
            if (control.isHorizontalMode())
            {
                control.scrollHorizontally(-distanceX);
            }
            else if (control.pointOnTable(y))
            {
                int curPage = ((ScrollLayout)control.getLayoutModel()).findPageAt(y).pageIndex;
                ((ScrollLayout)control.getLayoutModel()).scrollPage(curPage, -distanceX);
                
                control.postInvalidate();
            }
            
        }
        
        // In horizontal mode onScrollEnd runs on every scroll event, before the vertical scroll.
        // It casts the layout model to TouchLayout, so that mode needs one.
        if (control.isHorizontalMode())
        {
            ((TouchLayout)control.getLayoutModel()).onScrollEnd();
        }
        control.scrollVertically(distanceY);
        
        return true;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        // The hit test comes first, so a tap outside the text is consumed without updating the
        // touch time.
        TextPosition2 pos = ParagraphLookup.hitTest(event.getX(), event.getY(), control);
        if (pos == null)
        {
            return true;
        }
        
        updateLastTouch();
        if (control.getActivity().isReadOnly())
        {
            return true;
        }
        
        if (control.inputLocked || control.getActivity().isDialogShown())
        {
            return true;
        }
        
        // While a software menu is showing, the tap is consumed and goes no further.
        if ((DeviceFeatures.hasSoftwareMenu && control.getActivity().menuShowing))
        {
            return true;
        }
        
        // An active selection is ended before onTouchUp sees the event, so a confirmed tap always
        // clears it; onTouchUp returning true stops the tap there.
        if (control.getSelectionManager().isActive())
        {
            control.getSelectionManager().endSelection();
        }
        
        if (control.getSelectionManager().onTouchUp(event))
        {
            return true;
        }
        
        // Note the argument order: y first, then x.
        control.handleTap(event.getY(), event.getX());
        
        // When focus is pending, the tap stops after handleTap and skips the refresh and edit
        // steps below.
        if (control.isFocusPending())
        {
            return true;
        }
        
        control.getHandler().removeMessages(11);
        control.refresh();
        
        // Only when handleEdit reports a change does the control re-layout, mark the document
        // changed, raise the soft keyboard and redraw, in that order.
        if (control.getEditController().handleEdit(event))
        {
            control.ensureLayout();
            control.documentChanged();
            control.showSoftKeyboard();
            control.invalidate();
        }
        
        return true;
    }
}
