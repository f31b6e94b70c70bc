/*
 * Wraps a platform PopupWindow created from the parent view's context and keeps that context's
 * WindowManager for subclasses. setContentView stores the root and hands it to the window.
 * preShow, which needs that root, sets the window's size and touch flags and then sets the content
 * again.
 */
package com.qo.android.quickcommon.actionbar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup window tied to a parent view: subclasses set its content with setContentView and call
 * preShow before they show it.
 */
public class CustomPopupWindow {

    protected final View parentView;
    protected final PopupWindow window;
    protected final WindowManager windowManager;
    private View root;

    public CustomPopupWindow(View parentView) {
        this.parentView = parentView;
        this.window = new PopupWindow(parentView.getContext());
        this.windowManager = (WindowManager) parentView.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public View getRoot() {
        return root;
    }

    public void setContentView(View root) {
        this.root = root;
        window.setContentView(root);
    }

    /**
     * Readies the window to show its content: wrap-content size, focusable, closed by a touch
     * outside it.
     */
    protected void preShow() {
        // Calling preShow before setContentView throws IllegalStateException instead of showing an
        // empty window.
        if (root == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(root);
    }
}
