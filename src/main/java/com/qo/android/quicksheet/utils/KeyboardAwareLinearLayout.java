/*
 * Linear layout that guesses the keyboard's state from its own height changes and reports each
 * change to one listener.
 */
package com.qo.android.quicksheet.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The spreadsheet screen's top layout. The on-screen keyboard takes room from the window, so when
 * the layout loses more than a quarter of its height the keyboard has come up, and when it gets
 * that room back the keyboard has gone; its listener is told of each change.
 */
public class KeyboardAwareLinearLayout extends LinearLayout {
    /** Told when the on-screen keyboard shows or hides. */
    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    private KeyboardListener listener;
    /**
     * Starts false and changes only in onSizeChanged.
     */
    private boolean keyboardShown;

    public KeyboardAwareLinearLayout(Context context) {
        super(context);
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setKeyboardListener(KeyboardListener keyboardListener) {
        listener = keyboardListener;
    }

    public final boolean isKeyboardShown() {
        return keyboardShown;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a width change is a rotation, not the keyboard
        if (oldh == 0 || w != oldw) {
            return;
        }
        boolean shown = keyboardShown;
        // From a height of 1200 a drop below 900 means shown; from 800 a rise above 1000 means
        // hidden; smaller changes keep the state.
        if (h < oldh - oldh / 4) {
            shown = true;
        } else if (h > oldh + oldh / 4) {
            shown = false;
        }
        // The listener hears only real changes, not every resize.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(shown);
            }
        }
    }
}
