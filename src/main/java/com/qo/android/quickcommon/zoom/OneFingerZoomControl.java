/*
 * Zoom control view that sizes its drawables from the screen and reacts to touch only through a
 * long press. Touches go to a GestureDetector; a long press records the touch point and the time,
 * turns zoom mode on and asks for a redraw, and any key turns zoom mode off. The constructors load
 * a large or small drawable set and the spacing values from the screen's shorter and longer sides,
 * then work out the control's total height.
 */
package com.qo.android.quickcommon.zoom;

import com.qo.android.base.ResourceHelper;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;


/**
 * This view provides UI control, which is used to Zoom using only one finger
 * 
 */
public class OneFingerZoomControl extends View implements GestureDetector.OnGestureListener
{

    /**
     * Gets every touch through onTouchEvent; of the listener callbacks, only onLongPress changes
     * state.
     */
    private GestureDetector gestureDetector;

    /**
     * Turned on by the first long press and off by any key press.
     */
    private boolean          zoomActive;

    private Drawable         zoomBarDrawable;

    private Drawable         zoomOutDrawable;

    private Drawable         zoomInDrawable;

    private Drawable         zoomOutDimDrawable;

    private Drawable         zoomInDimDrawable;

    private int              barHeight;

    private int              barWidth;

    private int              zoomBarLength;

    private int              totalHeight;

    private int              zoomPadding;

    private int              zoomStep;

    private int              buttonHeight;

    private int              touchX;

    private int              touchY;

    /**
     * Starts at 1.0f; none of the code shown here changes it.
     */
    private float            scale     = 1.0f;

    private long             longPressTime;

    private boolean          moved;

    /**
     * Both constructors call initResources, so the context must be an Activity or the cast there
     * throws ClassCastException.
     */
    public OneFingerZoomControl(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initResources(context);
    }

    public OneFingerZoomControl(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initResources(context);
    }

    /**
     * Picks the drawable set and the sizes, then works out totalHeight from them.
     */
    private void initResources(final Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);

        // Sides are sorted so orientation does not matter: an 800x480 landscape screen gives width
        // 480 and height 800, which picks the large set.
        final int width = Math.min(dm.widthPixels, dm.heightPixels);
        final int height = Math.max(dm.widthPixels, dm.heightPixels);
        if (width >= 480 && height >= 800)
        { // larger screens
            zoomBarDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_bar"));
            zoomOutDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_out"));
            zoomInDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_in"));
            zoomOutDimDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_out_dim"));
            zoomInDimDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_in_dim"));

            zoomBarLength = 75;
            zoomPadding = 8;
            zoomStep = 10;
        }
        else
        { // smaller screens
            zoomBarDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_bar_bg"));
            zoomOutDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_out_bg"));
            zoomInDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_in_bg"));
            zoomOutDimDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_out_bg_dim"));
            zoomInDimDrawable = context.getResources().getDrawable(ResourceHelper.getDrawableId("zoom_in_bg_dim"));

            zoomBarLength = 37;
            zoomPadding = 4;
            zoomStep = 5;
        }
        // Sizes come from the drawables' intrinsic dimensions; the button height is taken from the
        // zoom-out drawable alone.
        barHeight = zoomBarDrawable.getIntrinsicHeight();
        barWidth = zoomBarDrawable.getIntrinsicWidth();
        buttonHeight = zoomOutDrawable.getIntrinsicHeight();

        // Bar, two buttons and two paddings stacked: bar 100, button 40, padding 8 gives 100 + 80
        // + 16 = 196.
        totalHeight = barHeight + buttonHeight * 2 + 2 * zoomPadding;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // Returning false lets the key still reach other handlers.
        zoomActive = false; // turn off zoom mode when user press any key
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // Touch events are forwarded to the gesture detector, which fires onLongPress.
        gestureDetector.onTouchEvent(event);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, which the detector needs in order to fire a long press.
        return true;
    }

    @Override
    public boolean onDown(final MotionEvent e)
    {
        // The detector's return value is ignored in onTouchEvent, so false here does not stop the
        // gesture.
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e)
    {
        final float x = e.getX();
        final float y = e.getY();

        // A long press while zoom mode is already on is ignored, so the first touch point and time
        // are kept.
        if (!zoomActive)
        { // not in zoom mode yet
            touchX = (int) x;
            touchY = (int) y;
            zoomActive = true;
            longPressTime = System.currentTimeMillis();
            moved = false;
            // Asks for a redraw so the view can show that zoom mode is now on.
            invalidate();
        }
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e)
    {
        return false;
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
    }
}
