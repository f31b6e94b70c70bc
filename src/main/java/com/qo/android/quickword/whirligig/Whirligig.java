/*
 * Draws a wheel of up to five items around the current scroll offset, and after a pick it animates
 * the chosen item towards the top left corner. beginScroll and setProgress set dragging and pass
 * an offset in pixels to updateOffset, which stores it, derives the selected index and posts a
 * redraw. While dragging, onDraw lays out five slots around that offset on every frame and keeps
 * invalidating itself. startFling ends dragging, starts a FlingAnimation from the selected slot's
 * last drawn position and tells the command handler to go to selected + 1. The item count is
 * re-read from the command handler on each refreshCount call.
 */
package com.qo.android.quickword.whirligig;

import com.qo.android.base.ResourceHelper;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.qo.android.quickword.Quickword;

import unnamed.ChartHost;
import unnamed.DocumentCommandHandler;
import unnamed.FlingAnimation;
import unnamed.ItemStyle;
import unnamed.Refreshable2;
import unnamed.WhirligigItem;

/**
 * Whirligig is the view drawing an animated wheel of items while scrolling,
 * followed by a fling animation of the selected item.
 */
public class Whirligig extends View implements ChartHost{

    private Drawable gradient = null;

    /**
     * A fixed pool of five items, reused by slot (index + 5) % 5, so any five consecutive indices
     * from -2 upwards land in distinct slots.
     */
    private WhirligigItem[] items = new WhirligigItem[5];

    private FlingAnimation fling = null;

    /**
     * The order of this array is the paint order, so its last entry is drawn on top.
     */
    private WhirligigItem[] visibleItems = new WhirligigItem[5];

    @SuppressWarnings("unused")
    private Matrix matrix = new Matrix();

    private volatile boolean dragging = false;

    private float offset = 0;

    /**
     * Holds the count from the last refreshCount call; startFling checks against this cached
     * value.
     */
    private int count = 20;

    private Refreshable2 selectionListener = null;

    /**
     * Item index under the wheel's centre, or -1 when no selection was asked for.
     */
    private int selected = -1;

    /**
     * Slot of the item last laid out as selected, set only by layoutItem; -1 until then.
     */
    private int selectedSlot = -1;

    public Whirligig(Context context, AttributeSet attrs){
        super(context, attrs);
        loadResources();
    }

    public Whirligig(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        loadResources();
    }

    private int refreshCount(){
        count = ((DocumentCommandHandler) Quickword.getInstance().getPageControl().getCommandHandler()).getItemCount();
        return count;
    }

    private final WhirligigItem layoutItem(int index, float pos, boolean isd){
        // Maps the index to a pool slot, e.g. -1 to 4 and -2 to 3.
        int lit = (index + 5) % 5;
        // An index outside 0..count-1 hides its slot and skips the layout, so the wheel shows gaps
        // past either end of the list.
        if (index < 0 || index >= refreshCount()) {
            items[lit].setVisible(false);
            return items[lit];
        }
        items[lit].setVisible(true);
        items[lit].setIndex(index, isd);
        if (isd) {
            // Remembered so startFling can read this item's position.
            selectedSlot = lit;
        }
        // element's draw properties
        int height = this.getHeight();
        int width = this.getWidth();
        // Worked example with height 1000, count 20 and offset 500: ipos is 50, the scale factor
        // 400 / 250 is 1.6, and index 10 gets off = 700 - (500 - 400) * 1.6 = 540, which is 40
        // below the offset; index 12 gets 700, which is 200 below the offset.
        float ipos = height * 1f / refreshCount();
        float aoff = pos;
        float cent = 200;
        // height of the whirligig zone
        float rang = cent * 2;
        // vertical position of the item
        float off = cent + aoff - (aoff - ipos * (index - 2)) * (rang / (5 * ipos));
        // distance of the item from the scale's center
        float dy = off - pos;
        // horizontal extent on an ellipse with radius 125 and half-height 200
        float b = (float) Math.sqrt(1 - dy * dy / 40000.0f) * 125.0f;
        // dst is 0 where the item sits at the ellipse's full width and 1 at its top or bottom. The
        // alpha below goes from 0.45 + 0.25 + 0.3 = 1.0 at dst 0 down to about 0.3 at dst 1.
        float dst = (125.0f - b) / 125.0f;
        // alpha property
        float ratio = (float) (0.45f * Math.pow(Math.E, -10000 * dst * dst) + (1 - dst) * 0.25f + 0.3f);
        items[lit].setAlpha(ratio);
        // position
        items[lit].setY((int) off);
        // Items near the centre are pushed furthest left, by up to 125 px from the right edge.
        items[lit].setX((int) (width - b));
        return items[lit];
    }

    private final int indexAtOffset(){
        // Example: offset 500 of height 1000 with 20 items gives index 10. An offset equal to the
        // height gives count, which layoutItem hides.
        return (int) (offset / getHeight() * refreshCount());
    }

    private void loadResources(){
        // The gradient and all five pool items must exist before layoutItem or setStyle, which
        // dereference them.
        gradient = Quickword.getInstance().getResources().getDrawable(ResourceHelper.getDrawableId("whirligig_gradient"));
        items[0] = new WhirligigItem();
        items[1] = new WhirligigItem();
        items[2] = new WhirligigItem();
        items[3] = new WhirligigItem();
        items[4] = new WhirligigItem();
    }

    public final void startFling(){
        dragging = false;
        // No fling without a valid selection and a slot recorded by a prior layout.
        if (selected < 0 || selected >= count || selectedSlot == -1) {
            return;
        }
        // The animation starts from where the selected item was last drawn.
        fling = new FlingAnimation(selected, new Point(items[selectedSlot].getX(), items[selectedSlot].getY()),
                getHeight());
        // onDraw measures the fling's progress from this start time.
        fling.startTime = System.currentTimeMillis();
        ((DocumentCommandHandler) Quickword.getInstance().getPageControl().getCommandHandler()).goToItem(
                selected + 1, true);
    }

    public final void beginScroll(float yPos, boolean autoSel){
        dragging = true;
        updateOffset(yPos, autoSel);
    }

    public final void setStyle(ItemStyle style){
        for (WhirligigItem item : items) {
            item.setStyle(style);
        }
        // The style is static, so it is shared by every FlingAnimation.
        FlingAnimation.style = style;
    }

    /**
     * Shows the wheel at a point of the scroll (0 top, 1 bottom of the view); selecting picks
     * the item there.
     */
    public final void setProgress(float progress, boolean select){
        dragging = true;
        // Example: progress 0.5 on a 1000 px view gives an offset of 500.
        updateOffset(progress * getHeight(), select);
    }

    /** Stops showing the wheel. */
    public final void stop(){
        dragging = false;
        // With dragging cleared, the redraw paints no wheel.
        postInvalidate();
    }

    public final boolean isDragging(){
        return dragging;
    }

    public final void updateOffset(float offset, boolean select){
        // Offsets outside 0..height are ignored, leaving the offset and the selection unchanged.
        if (offset < 0 || offset > getHeight()) {
            return;
        }
        // Moves under 2 px are dropped, so the selection is not recomputed either.
        if (Math.abs(this.offset - offset) < 2) {
            return;
        }
        this.offset = offset;
        int si = indexAtOffset();
        if (select) {
            selected = si;
        }
        else {
            // A value of -1 makes onDraw lay out the central item without the selection flag.
            selected = -1;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        if (fling != null && System.currentTimeMillis() - fling.startTime < fling.duration) {
            long now = System.currentTimeMillis();
            if (now - fling.startTime <= fling.duration) {
                long elapsed = now - fling.startTime;
                // move the item from its origin towards the top left corner
                int x = fling.origin.x - (int) (fling.origin.x * elapsed / fling.duration);
                int y = fling.origin.y - (int) (fling.origin.y * elapsed / fling.duration);
                // The size moves linearly from startValue to endValue over the duration.
                int size = (int) (elapsed * (fling.endValue - fling.startValue) / fling.duration) + fling.startValue;
                // Save and restore keep the translation from affecting the wheel drawn afterwards.
                int save = canvas.save();
                canvas.translate(x, y);
                FlingAnimation.style.drawItem(canvas, size, fling.item);
                canvas.restoreToCount(save);
            }
            // Keeps requesting frames until the duration has elapsed.
            postInvalidate();
        }
        if (dragging) {
            // Create selected item;
            boolean isd = (selected != -1);
            int cind = indexAtOffset();
            // The calls run in index order so selectedSlot comes only from the central item, while
            // the array order paints the far items first and the central one last.
            visibleItems[0] = layoutItem(cind - 2, offset, false);
            // adjacent items
            visibleItems[2] = layoutItem(cind - 1, offset, false);
            // central item
            visibleItems[4] = layoutItem(cind, offset, isd);
            // adjacent items
            visibleItems[3] = layoutItem(cind + 1, offset, false);
            // far items
            visibleItems[1] = layoutItem(cind + 2, offset, false);

            Rect bounds = new Rect();
            // The gradient is 400 px tall, centred on the offset, and spans from width - 125 to
            // width + 175, so part of it lies past the right edge.
            bounds.top = (int) offset - 200;
            bounds.bottom = bounds.top + 400;
            int rpos = getWidth() + 125 + 50;
            bounds.right = rpos;
            bounds.left = bounds.right - 250 - 50;
            gradient.setBounds(bounds);
            gradient.draw(canvas);
            for (WhirligigItem item : visibleItems) {
                if (item != null && item.isVisible()) {
                    item.draw(canvas);
                }
            }
            // Keeps redrawing on every frame for as long as dragging stays true.
            postInvalidate();
        }
    }
}
