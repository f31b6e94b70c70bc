/*
 * Applies the resizable-panel behaviour of RelativeLayoutExt to the vertical axis: each override
 * swaps width for height and x for y, so the inherited constructor, onFinishInflate,
 * onSizeChanged, refreshOverlay and moveOverlay run unchanged against heights. The default expand
 * size is the activity's panel height, the arrow bitmap is laid out side by side across the
 * separator, and the overlay follows height changes instead of width changes.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;


/**
* Class extending from a relative layout implementing custom panel drag and size change logic for a vertically resized panel.
*/
public class RelativeVerticalLayoutExt extends RelativeLayoutExt {

    /**
     * Constructor.
     * Sets default values of class data members and reads the layout attributes.
     */
    public RelativeVerticalLayoutExt(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * Constructor.
     * Sets default values of class data members and reads the layout attributes.
     */
    public RelativeVerticalLayoutExt(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    @Override
    protected final int getDefaultExpandSize(Context context) {
        // Called from the base constructor, so the default expand size is the panel height that
        // FileHorizontalScrollView reports; an Activity context is required.
        return FileHorizontalScrollView.getPanelHeight((Activity) context);
    }

    @Override
    public final int getAxisOffset(int screenOffset, int xy, Point size) {
        // Unlike the base version, uses xy and ignores screenOffset; e.g. xy 700 with size.y 150
        // gives 550.
        return xy - size.y;
    }

    @Override
    public final int sizeWithDelta(ViewGroup.LayoutParams sizeHolder, int delta) {
        // Height with a delta added, e.g. 200 and -30 give 170.
        return sizeHolder.height + delta;
    }

    @Override
    protected final Bitmap createArrowBitmap(int sepSize) {
        Drawable arrow = hostContext.getResources().
                getDrawable(ResourceHelper.getDrawableId("tbl_resize_vert_arrows"));
        // The bitmap is sepSize wide and as tall as the arrow, with one arrow at the left edge and
        // one flush right; e.g. a 30-pixel-wide arrow with sepSize 120 fills columns 0-30 and
        // 90-120.
        final Bitmap result = Bitmap.createBitmap(sepSize, arrow.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        result.eraseColor(0x00000000);
        final Canvas canvas = new Canvas(result);
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        arrow.draw(canvas);
        arrow.setBounds(sepSize - arrow.getIntrinsicWidth(), 0,
            sepSize, arrow.getIntrinsicHeight());
        arrow.draw(canvas);
        return result;
    }

    /**
     * Shows an overlay image displayed over the resized panel separator.
     */
    @Override
    public final void showOverlay() {
        getLocationOnScreen(screenLocation);

        final int off[] = new int[2];
        expanderView.getLocationOnScreen(off);

        overlayParams = new WindowManager.LayoutParams();
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        hostContext.getResources().
                getDrawable(ResourceHelper.getDrawableId("tbl_resize_vert_arrows"));
        // x is placed a quarter of the expander width in from its left, and the bitmap is half
        // that width, so the arrows are centred horizontally on the expander; both coordinates are
        // set here rather than through setOverlayPosition.
        overlayParams.y = off[1] + expanderView.getHeight() / 4;
        overlayParams.x = off[0] + expanderView.getWidth() / 4;
        overlayParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        overlayParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        overlayParams.format = android.graphics.PixelFormat.TRANSLUCENT;
        overlayParams.windowAnimations = 0;

        final ImageView imageView = new ImageView(hostContext);
        arrowBitmap = createArrowBitmap(expanderView.getWidth() / 2);
        imageView.setImageBitmap(arrowBitmap);

        windowManager = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, overlayParams);
        arrowView = imageView;
    }

    @Override
    protected final void updateOverlayPosition(int w, int h, int ow, int oh, int off[]) {
        // If the top edge stayed put, only the bottom moved, so the overlay shifts by the height
        // change (200 to 260 moves it 60 down); otherwise it is repositioned from the expander.
        if (off[1] == screenLocation[1]) {
            moveOverlay(h - oh);
        } else {
            refreshOverlay();
        }
    }

    @Override
    public final void applyExpandSize(ViewGroup.LayoutParams sizeHolder) {
        sizeHolder.height = expandSize;
    }

    @Override
    public final void extendWidth(ViewGroup.LayoutParams holder, int value) {
        // Grows the height rather than the width here; e.g. 200 plus 30 gives 230.
        holder.height += value;
    }

    @Override
    protected final void setOverlayPosition(int off[]) {
        // Only y follows the expander; x keeps the offset set in showOverlay.
        overlayParams.y = off[1];
    }

    @Override
    protected final void shiftOverlay(int delta) {
        overlayParams.y += delta;
    }

}
