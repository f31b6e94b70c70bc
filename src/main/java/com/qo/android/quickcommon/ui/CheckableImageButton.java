/*
 * Keeps a checked flag and exposes it as state_checked in the drawable state, so a selector
 * drawable can show a pressed-in look. A click toggles the flag before the click listener runs.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * An image button that stays pressed in while checked (bold, italic, bullets...); its drawable
 * state carries the checked state for a selector background.
 */
public class CheckableImageButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableImageButton(Context context) {
        super(context);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** A tap turns the button over before its click listener reads the state. */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    /** Back to not checked. */
    public void reset() {
        // Goes through setChecked, so no click listener is called.
        setChecked(false);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to add state_checked;
        // without it the merge would run past the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
