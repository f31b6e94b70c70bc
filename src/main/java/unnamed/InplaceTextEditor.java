/*
 * Edits a PDF text box annotation in place: an InplaceEditText is laid over the page view and
 * given the soft keyboard, while a cursor line is painted at the anchor character. showEditor adds
 * the edit view, picks the cursor colour and places the anchor. refresh flips the cursor's blink
 * phase and invalidates the page view, and drawCursor paints the line while that phase is on.
 * updateOffset and scrollIntoView move the page so the anchor stays visible, and hide and reset
 * take the keyboard and view away. State 0 means not showing, 1 is set by showEditor, and 2 is set
 * when the offset is cleared.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.qo.android.am.pdflib.app.AnnotSelector$TextBoxDecorator$InplaceTextEditor$2;
import com.qo.android.am.pdflib.cpdf.PdfTextBoxAnnot;
import com.qo.android.am.pdflib.render.XYRect;

public final class InplaceTextEditor {
    /**
     * Character position of the cursor in the text box, or -1 until it is first placed.
     */
    int anchorIndex;
    /**
     * 0–255 brightness of the text colour; below 130 the cursor is black, otherwise light grey.
     */
    private int brightness;
    boolean forceRedraw;
    final PageGestureHandler host;
    Handler handler;
    boolean keepVisible;
    /**
     * Last value given to updateOffset; while positive, refresh may post a task that scrolls the
     * anchor into view.
     */
    int pendingOffset;
    private Runnable pendingRunnable;
    PdfTextBoxAnnot textBox;
    int state;
    boolean textChanged;
    /**
     * Cursor blink phase flipped by refresh; drawCursor paints only while it is true.
     */
    private boolean visible;
    public InplaceEditText editText;

    InplaceTextEditor(PageGestureHandler host, PdfTextBoxAnnot textBox) {
        this.host = host;
        this.handler = new Handler();
        this.textBox = textBox;
        this.editText = new InplaceEditText(this.host, this.host.view.getContext(), null, this);
        this.editText.addTextChangedListener(new FormulaEditWatcher(this));
        this.anchorIndex = -1;
        this.state = 0;
    }

    // Distance between the last row covered by the view (height plus bottom inset) and its maximum height; 0 when they match.
    static int obscuredHeight(InplaceTextEditor editor) {
        int maxHeight = editor.host.view.getMaxHeight();
        int bottom = editor.host.view.getHeight() + editor.host.view.getBottomInset();
        int result;
        // Worked case: a height of 400 plus an inset of 100, against a maximum of 600, gives 499 −
        // 600 = −101.
        if (bottom == maxHeight) {
            result = 0;
        } else {
            bottom--;
            result = bottom - maxHeight;
        }
        return result;
    }

    final void updateOffset(int offset) {
        this.pendingOffset = offset;
        int pageNum = this.textBox.getPageNum();
        if (this.pendingOffset > 0) {
            boolean fullyScrolled = false;
            XYRect pageRect = this.host.view.getPageRect(pageNum);
            // Try a fine scroll only when the page is taller than the visible area; otherwise fall
            // back to scrolling to the page.
            if (this.host.view.getVisibleHeight() < pageRect.height) {
                // A view taller than the page asks scrollIntoView to limit how far it moves
                // upward.
                if (this.host.view.getHeight() > pageRect.height) {
                    fullyScrolled = true;
                }
                fullyScrolled = scrollIntoView(fullyScrolled);
            }
            // When fine scrolling was skipped or moved nothing, the whole page is scrolled into
            // place instead.
            if (!fullyScrolled)
                this.host.view.scrollToPage(pageNum, true);
        } else {
            // State 2 makes the next showEditor keep the current anchor instead of recomputing it.
            this.state = 2;
            this.keepVisible = false;
            if (pageNum == this.host.view.getPageNum())
                this.host.view.scrollToPage(pageNum, true);
        }
    }

    private void notifyActivity(int resultCode) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // createPendingResult delivers to this activity's onActivityResult under the given request
        // code; showEditor and hide pass different codes.
        PendingIntent pendingIntent = ((Activity) this.host.view.getContext()).createPendingResult(resultCode, intent, 0);
        try {
            pendingIntent.send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            Log.i("DocViewer", "InplaceTextEditor.notifyActivity(), send canceled!");
        }
    }

    final void focusAndSelect() {
        this.editText.requestFocus();
        // Maps the anchor to an edit-text offset by integer halving, e.g. anchor -1 gives 0 and
        // anchor 7 gives 4.
        this.editText.setSelection((this.anchorIndex + 1) / 2);
    }

    final void scheduleTask(int delay) {
        if (this.pendingRunnable == null)
            this.pendingRunnable = new ScheduledTask(this);
        // Removing before posting restarts the delay, so repeated calls leave at most one pending
        // run.
        this.handler.removeCallbacks(this.pendingRunnable);
        this.handler.postDelayed(this.pendingRunnable, delay);
    }

    final void showEditor(int x, int y) {
        // Colour set-up and adding the edit view happen only on the first show; later calls just
        // refocus and reposition.
        if (this.state == 0) {
            int color = this.textBox.getColor();
            boolean invert = false;
            // A text colour of 0 falls back to the fill colour, and the brightness is then
            // inverted.
            if (color == 0) {
                invert = true;
                color = this.textBox.getFillColor();
            }
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);

            // perceived brightness of the text colour, used to pick the cursor colour
            this.brightness = (int) Math.sqrt(r * r * 241 / 1000 + g * g * 691 / 1000 + b * b * 68 / 1000);
            // Worked case: pure red gives sqrt(15671) ≈ 125, a black cursor; white gives 254, a
            // light grey one.
            if (invert)
                brightness = 255 - brightness;

            ((ViewGroup) this.host.view.getParent()).addView(this.editText);
            // The edit view has just joined the page view's parent; the page view is then brought
            // in front of its siblings.
            this.host.view.bringToFront();
        }
        focusAndSelect();

        InputMethodManager inputMethodManager = (InputMethodManager) this.host.view.getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.editText, 0, new AnnotSelector$TextBoxDecorator$InplaceTextEditor$2(this));
            notifyActivity(2128);
        }
        if (this.state != 2) {
            // An unplaced anchor takes the position for the largest coordinates, given coordinates
            // move it, and -1 coordinates keep it.
            if (this.anchorIndex == -1)
                this.anchorIndex = this.textBox.getCharObjPos(Integer.MAX_VALUE, Integer.MAX_VALUE);
            else if ((x != -1) && (y != -1))
                this.anchorIndex = this.textBox.getCharObjPos(x, y);
            this.editText.setSelection((this.anchorIndex + 1) / 2);
        }
        // The first show waits 1000 ms before the scheduled task runs; later shows post it with no
        // delay.
        scheduleTask(this.state == 0 ? 1000 : 0);
        state = 1;
    }

    final void drawCursor(Canvas canvas) {
        if (this.state != 0) {
            if (this.visible) {
                Paint paint = new Paint();
                if (brightness < 130)
                    paint.setColor(Color.BLACK);
                else
                    paint.setColor(Color.LTGRAY);
                paint.setStyle(Paint.Style.STROKE);
                // The width is the device-to-user DPI ratio plus 0.8, capped at 3, e.g. 320/160
                // gives 2.8 and 480/160 gives 3.
                float strokeWidth = Math.min(3.0F, (float) this.host.view.getRenderState().rc.hDevDPI / this.host.view.getRenderState().rc.hUserDPI + 0.8F);
                paint.setStrokeWidth(strokeWidth);
                int pageNum = this.textBox.getPageNum();
                XYRect rect = this.textBox.getCharRect(this.anchorIndex);
                int fontHeight = this.textBox.getFontHeight();
                // The line starts a tenth of the font height above the character and runs one font
                // height, clipped to the visible area; font 20 at y 100 spans 98 to 118.
                int margin = fontHeight / 10;
                int start = rect.y - margin;
                int bottom = Math.min(fontHeight + start, this.host.visibleArea.y + this.host.visibleArea.height - 1);
                int top = Math.max(start, this.host.visibleArea.y);
                Point topPoint = this.host.view.toScreenPoint(pageNum, rect.x, top);
                Point bottomPoint = this.host.view.toScreenPoint(pageNum, rect.x, bottom);
                // Because the width never exceeds 3, this shift always comes out as 1 pixel.
                int dist = Math.max((int) strokeWidth / 2, 1);
                canvas.drawLine(topPoint.x + dist, topPoint.y, bottomPoint.x + dist, bottomPoint.y, paint);
            }
        }
    }

    /** Zoomed: the page keeps the offset (getKeyboardOffset) that shows the caret above the keyboard; false gives it up. */
    final void setZoomed(boolean zoomed) {
        if (!zoomed)
            updateOffset(0);
    }

    final boolean isShowing() {
        return this.state != 0;
    }

    final boolean scrollIntoView(boolean limitUpward) {
        boolean scrolled = false;
        // The character is kept 10 page units clear of whichever edge it crosses.
        int padding = 10;
        XYRect charRect = this.textBox.getCharObjRect(this.anchorIndex);
        int rX = charRect.x + charRect.width - 1;
        int rY = charRect.y + charRect.height - 1;
        int pageNum = this.textBox.getPageNum();
        Rect view = this.host.view.getVisibleRect(pageNum, new XYRect(0, 0, this.host.view.getWidth(), this.host.view.getVisibleHeight()));
        int xDiff;
        int yDiff;
        // Worked case: a character at x 40 with the view's left edge at 100 gives 40 − 10 − 100 =
        // −70.
        if (charRect.x < view.left)
            xDiff = charRect.x - padding - view.left;
        else if (rX > view.right)
            xDiff = rX + padding - view.right;
        else
            xDiff = 0;
        if (charRect.y < view.top)
            yDiff = charRect.y - padding - view.top;
        else {
            // The lower limit is the maximum height less the bottom inset, mapped to page
            // coordinates, so the character stays above that inset.
            Point bottomPoint = this.host.view.toPagePoint(pageNum, 0.0F, this.host.view.getMaxHeight() - this.host.view.getBottomInset());
            int bottom = bottomPoint.y;
            if (rY > bottom)
                yDiff = rY + padding - bottom;
            else
                yDiff = 0;
        }
        if (limitUpward) {
            // Caps an upward move at the page y under screen row 5, e.g. if that row shows page y
            // 300, yDiff cannot go below −300.
            Point marginPoint = this.host.view.toPagePoint(pageNum, 0.0F, 5.0F);
            int minDiff = -marginPoint.y;
            if (yDiff < minDiff)
                yDiff = minDiff;
        }
        if ((xDiff != 0) || (yDiff != 0)) {
            // the page moves under the view by the difference, in view pixels
            this.host.view.scrollDelta(xDiff * this.host.view.getRenderState().rc.hDevDPI / this.host.view.getRenderState().rc.hUserDPI,
                yDiff * this.host.view.getRenderState().rc.hDevDPI / this.host.view.getRenderState().rc.hUserDPI, 0);
            scrolled = true;
        }
        return scrolled;
    }

    final void reset() {
        // Leaves the anchor at 0 rather than -1, so a later showEditor without coordinates keeps
        // position 0.
        this.anchorIndex = 0;
        this.visible = false;
        this.handler.removeCallbacks(this.pendingRunnable);
        this.pendingRunnable = null;
        // Only a shown editor has its edit view in the parent, so this undoes showEditor's addView
        // just then.
        if (this.state != 0) {
            hide();
            this.host.view.bringToFront();
            ((ViewGroup) this.host.view.getParent()).removeView(this.editText);
        }
        this.state = 0;
    }

    final void hide() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.host.view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            notifyActivity(2129);
        }
        // Clearing the offset also sets state 2, which stays until showEditor or reset changes it.
        updateOffset(0);
    }

    final void refresh() {
        // Trace: with no flags, the phase flips and the view redraws. After a text change with the
        // cursor on, it stays on without a redraw; with it off, it turns on and redraws.
        boolean needsInvalidate = this.forceRedraw || !this.visible || !this.textChanged;
        this.visible = !this.visible | this.textChanged | this.forceRedraw;
        if (needsInvalidate) {
            this.host.view.invalidate();
            if (this.visible && this.pendingOffset > 0) {
                // The variable is reused here: the scroll task is posted only when the maximum
                // height is at least the current height.
                needsInvalidate = this.host.view.getMaxHeight() >= this.host.view.getHeight() ? false : true;
                if (!needsInvalidate)
                    this.host.view.post(new ScrollIntoViewTask(this));
            }
        }
        this.textChanged = false;
        this.forceRedraw = false;
    }
}
