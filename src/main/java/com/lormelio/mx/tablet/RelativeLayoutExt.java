/*
 * Provides a resizable panel: a RelativeLayout that reads its expander child id, stop size, max
 * size and auto-expand size from layout attributes. On inflation it hooks a double-tap listener
 * and a touch delegate onto the expander view. showOverlay adds a non-touchable arrow image as a
 * separate window through the WindowManager, and while that image exists onSizeChanged keeps it
 * aligned with the separator, either shifting it by the width change or re-reading the expander's
 * screen position. The width-based helpers are overridable so a subclass can work on the other
 * axis, and releaseResources takes the overlay window down and recycles its bitmap.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.DropHost;
import unnamed.ExpanderDoubleTapListener;
import unnamed.ExpanderTouchDelegate;

/**
* Class extending from a relative layout implementing custom panel drag and size change logic.
*/
public class RelativeLayoutExt extends RelativeLayout {

    /*
     * The drop host assigned through setResizeListener.
     */
    public DropHost resizeListener;
    /*
     * The size the panel is set to on auto expansion.
     */
    public int expandSize;
    /*
     * The gesture detector handling double taps on the expander view.
     */
    public GestureDetector gestureDetector;
    /*
     * The maximum size of the panel.
     */
    public int maxSize;
    /*
     * The stop size of the panel.
     */
    public int stopSize;
    /*
     * The expander view.
     */
    protected View expanderView;
    /*
     * An image view dispalying an overlay over the panel separator.
     */
    protected ImageView arrowView;
    /*
     * The resource id of the expander view.
     */
    private int expanderId;

    /**
     * Constructor.
     * Sets default values of class data members and reads the layout attributes.
     */
    public RelativeLayoutExt(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    /**
     * Constructor.
     * Sets default values of class data members and reads the layout attributes.
     */
    public RelativeLayoutExt(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        // maxSize starts unbounded, so a layout without the maxSize attribute has no upper limit;
        // screenLocation must exist before showOverlay and onSizeChanged write into it.
        maxSize = Integer.MAX_VALUE;
        screenLocation = new int[2];
        hostContext = context;
        // getDefaultExpandSize is overridable and is dispatched to a subclass override even from
        // this constructor; it casts the context to Activity, so the layout must be inflated with
        // an Activity context.
        expandSize = getDefaultExpandSize(context);
        TypedArray array = context.obtainStyledAttributes(attributes,
            ResourceHelper.getStyleableAttributes("RelativeLayoutExt"), defStyle, 0);
        // Only attributes present in the XML are visited, so absent ones keep the defaults set
        // above (stopSize stays 0, maxSize stays Integer.MAX_VALUE).
        for (int i = 0, count = array.getIndexCount() ; i < count; i++) {
            int attr = array.getIndex(i);
            if (attr == ResourceHelper.getStyleableId("RelativeLayoutExt_expanderId")) {
                expanderId = array.getResourceId(attr, -1);
            } else if (attr == ResourceHelper.getStyleableId("RelativeLayoutExt_stopSize")) {
                stopSize = array.getDimensionPixelSize(attr, -1);
            } else if (attr == ResourceHelper.getStyleableId("RelativeLayoutExt_maxSize")) {
                maxSize = array.getDimensionPixelSize(attr, Integer.MAX_VALUE);
            } else if (attr == ResourceHelper.getStyleableId("RelativeLayoutExt_autoExpand"+"To")) {
            expandSize = array.getDimensionPixelSize(attr, getDefaultExpandSize(context));
            }
        }
        // The TypedArray must be recycled once read so the framework can reuse it.
        array.recycle();
        windowManager = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public final void setExpandSize(int size) {
        expandSize = size;
    }

    /**
     * Sets the drop host.
     */
    public final void setResizeListener(DropHost listener) {
        resizeListener = listener;
    }

    /**
     * Resource cleaning finalization.
     */
    public static void releaseResources(RelativeLayoutExt instance) {
        // Both steps are guarded by null checks, so calling this when no overlay was shown, or a
        // second time, does nothing; the window is removed before its drawable is cleared.
        if (instance.arrowView != null) {
            instance.windowManager.removeView(instance.arrowView);
            instance.arrowView.setImageDrawable(null);
            instance.arrowView = null;
        }
        // The bitmap is recycled only after the image view has dropped its reference to it.
        if (instance.arrowBitmap != null) {
            instance.arrowBitmap.recycle();
            instance.arrowBitmap = null;
        }
    }

    /**
     * overlayParams is created in showOverlay and then moved by setOverlayPosition and
     * shiftOverlay; screenLocation holds this layout's last known screen position, which
     * updateOverlayPosition compares against.
     */
    protected WindowManager.LayoutParams overlayParams;
    protected int[] screenLocation;
    protected Context hostContext;
    protected WindowManager windowManager;
    protected Bitmap arrowBitmap;

    /**
     * The default expand size is the panel width that FileHorizontalScrollView reports for the
     * activity.
     */
    protected int getDefaultExpandSize(Context context) {
        return FileHorizontalScrollView.getPanelWidth((Activity) context);
    }

    /**
     * Subtracts the point's x from screenOffset and ignores xy; e.g. screenOffset 500 with size.x
     * 120 gives 380.
     */
    public int getAxisOffset(int screenOffset, int xy, Point size) {
        return screenOffset - size.x;
    }

    /**
     * Returns the width with a delta added without changing the params; e.g. width 300 and delta
     * -40 give 260.
     */
    public int sizeWithDelta(ViewGroup.LayoutParams sizeHolder, int delta) {
        return sizeHolder.width + delta;
    }

    /**
     * Builds a transparent bitmap as wide as the arrow drawable and sepSize tall, drawing the
     * arrow once at the top and once flush with the bottom; e.g. a 40-pixel arrow with sepSize 100
     * fills rows 0-40 and 60-100. A sepSize below the arrow height makes the two copies overlap,
     * and a sepSize of 0 makes createBitmap throw.
     */
    protected Bitmap createArrowBitmap(int sepSize) {
        Drawable arrow = hostContext.getResources().
                getDrawable(ResourceHelper.getDrawableId("tbl_resize_arrows"));
        final Bitmap result = Bitmap.createBitmap(arrow.getIntrinsicWidth(), sepSize,
                Bitmap.Config.ARGB_8888);
        // Fully transparent background so only the two arrows show over the separator.
        result.eraseColor(0x00000000);
        final Canvas canvas = new Canvas(result);
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        arrow.draw(canvas);
        arrow.setBounds(0, sepSize - arrow.getIntrinsicHeight(),
            arrow.getIntrinsicWidth(), sepSize);
        arrow.draw(canvas);
        return result;
    }

    /**
     * Shows an overlay image displayed over the resized panel separator.
     */
    public void showOverlay() {
        // Stores this layout's current screen position as the baseline that onSizeChanged compares
        // against.
        getLocationOnScreen(screenLocation);

        final int off[] = new int[2];
        expanderView.getLocationOnScreen(off);

        overlayParams = new WindowManager.LayoutParams();
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        // x comes from the overridable setOverlayPosition; y is a quarter of the expander height
        // below its top, and since the bitmap is half that height the arrows end up centred
        // vertically on the expander.
        setOverlayPosition(off);
        overlayParams.y = off[1] + expanderView.getHeight() / 4;
        overlayParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        overlayParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay takes no touches or focus, so drags still reach the layout beneath;
        // LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let x and y be absolute screen coordinates that
        // match getLocationOnScreen.
        overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // A translucent format is needed for the bitmap's transparent pixels to show through.
        overlayParams.format = android.graphics.PixelFormat.TRANSLUCENT;
        overlayParams.windowAnimations = 0;

        final ImageView imageView = new ImageView(hostContext);
        arrowBitmap = createArrowBitmap(expanderView.getHeight() / 2);
        imageView.setImageBitmap(arrowBitmap);

        windowManager = (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, overlayParams);
        // A non-null arrowView marks the overlay as shown for refreshOverlay, moveOverlay,
        // onSizeChanged and releaseResources; showOverlay does not check for an existing overlay,
        // so pair each call with releaseResources.
        arrowView = imageView;
    }

    /**
     * If the layout's left edge stayed put, only its right side moved, so the overlay shifts by
     * the width change (300 to 340 moves it 40 right); otherwise the expander's position is read
     * again from the screen.
     */
    protected void updateOverlayPosition(int w, int h, int ow, int oh, int off[]) {
        if (off[0] == screenLocation[0]) {
            moveOverlay(w - ow);
        } else {
            refreshOverlay();
        }
    }

    public void applyExpandSize(ViewGroup.LayoutParams sizeHolder) {
        // Sets the width directly to the auto-expand size.
        sizeHolder.width = expandSize;
    }

    public void extendWidth(ViewGroup.LayoutParams holder, int value) {
        // Grows the width in place; e.g. 300 plus 25 gives 325.
        holder.width += value;
    }

    protected void setOverlayPosition(int off[]) {
        overlayParams.x = off[0];
    }

    /**
     * Re-reads the expander's screen location and reapplies it to the overlay window; does nothing
     * if no overlay is shown.
     */
    protected final void refreshOverlay() {
        if (arrowView != null) {
            final int off[] = new int[2];
            expanderView.getLocationOnScreen(off);
            setOverlayPosition(off);
            windowManager.updateViewLayout(arrowView, overlayParams);
        }
    }

    /**
     * Applies a relative shift to the overlay window; does nothing if no overlay is shown.
     */
    protected final void moveOverlay(int delta) {
        if (arrowView != null) {
            shiftOverlay(delta);
            windowManager.updateViewLayout(arrowView, overlayParams);
        }
    }

    protected void shiftOverlay(int delta) {
        overlayParams.x += delta;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // expanderView stays null if the expanderId attribute is missing or matches no child; then
        // no gesture handling is installed, and showOverlay, which uses expanderView, must not be
        // called.
        expanderView = findViewById(expanderId);
        if (expanderView != null) {
            // Moving the expander to the end of the child order draws it above its siblings and
            // gives it touches first.
            bringChildToFront(expanderView);
            Rect bounds = new Rect();
            // The expander's hit rectangle, in this layout's coordinates, is passed to the touch
            // delegate along with this layout.
            expanderView.getHitRect(bounds);
            // The detector's base listener does nothing; only the double-tap listener set next
            // reacts, and it is given this layout.
            gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener());
            gestureDetector.setOnDoubleTapListener(new ExpanderDoubleTapListener(this));
            ExpanderTouchDelegate delegator = new ExpanderTouchDelegate(this, bounds, expanderView);
            expanderView.setTouchDelegate(delegator);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // Only while the overlay is shown: the new screen position is compared with the stored one
        // and then kept for the next size change.
        if (arrowView != null) {
            final int off[] = new int[2];
            getLocationOnScreen(off);
            updateOverlayPosition(w, h, ow, oh, off);
            screenLocation = off;
        }
        super.onSizeChanged(w, h, ow, oh);
    }

}
