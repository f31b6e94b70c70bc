/*
 * Shows the attached view as a floating panel window, added straight through the WindowManager and
 * tied to the window of the view given to the constructor. attach must supply the view before
 * showPopup builds the layout parameters and adds it. hidePopup removes the view and clears the
 * shown flag. The panel is placed 40 px from the left and 180 px from the top, is 300 px wide, and
 * its height wraps the content.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import unnamed.PopupBase;

public class QSBuilderWindow extends PopupBase {


    private int offsetX;
    private int offsetY;
    private int windowHeight;
    private int windowWidth;

    private boolean focusable = true;
    private boolean watchOutsideTouch = true;

    /**
     * Supplies only the window token that anchors the panel; it is not the view that gets shown.
     */
    private volatile View contentView;

    private WindowManager windowManager;

    public QSBuilderWindow(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        offsetX = 40;
        offsetY = 180;
        windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        windowWidth = 300;
    }

    @Override
    public final void attach(View view) {
       // A new view is ignored while the popup is shown, so the view already added to the window
       // manager is not replaced while it is on screen.
       if (!isShown()) {
            super.attach(view);
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        }
    }


    @Override
    public final void hidePopup() {
        if (isShown() && view != null) {
            try {
                // The finally block clears the shown flag even when removeView throws, so isShown
                // reports false afterwards.
                windowManager.removeView(view);
            } finally {

                if (view instanceof ViewGroup) {
                    ((ViewGroup) view).removeView(view);
                }

                shown = false;
            }
        }
    }

    @Override
    public final void showPopup() {
        shown = true;

        IBinder target = contentView.getWindowToken();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = windowWidth;
        layoutParams.height = windowHeight;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Starts by clearing the focus, touch and layout flags, then adds back only the ones this
        // popup needs.
        layoutParams.flags &= ~(WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        // With the defaults, watchOutsideTouch and focusable both true, only cheek presses are
        // ignored and the window stays focusable, so it can receive key events.
        if (watchOutsideTouch) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        }
        if (!focusable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        // Not touch modal lets touches outside the panel reach the windows behind it, while watch
        // outside touch still reports them to this window as ACTION_OUTSIDE.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // An application panel window is attached to the window whose token is given here, the one
        // holding contentView.
        layoutParams.token = target;
        layoutParams.x = offsetX;
        layoutParams.y = offsetY;
        // The hex identity hash in the title makes each instance's window distinguishable.
        layoutParams.setTitle("FormulaBuilderWindow:" + Integer.toHexString(hashCode()));
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.packageName = context.getPackageName();
        windowManager.addView(view, layoutParams);
    }
}
