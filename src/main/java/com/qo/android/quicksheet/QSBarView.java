/*
 * Forwards each text change made while the formula bar has focus to its input listeners and marks
 * the bar as being edited; it also records the latest scroll offsets in public fields.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditState;
import unnamed.InputListener;

/**
 * The formula bar's text field (layout id sheet_edit): tells its input listeners of each change of
 * its text, notes when the user has typed into it, and keeps how far its text is scrolled.
 */
public class QSBarView extends QSEditTextWidget
{
    public EditState editState;
    /**
     * Raw list of InputListener objects that callers add to directly; dispatch works on an array
     * copy, so a listener may change the list while it is being told.
     */
    public final List textListeners = new ArrayList();
    // set when text is typed while the bar has focus; the bar control clears it.
    public boolean editing;
    public int offsetX;
    public int offsetY;

    public QSBarView(Context context)
    {
        super(context);
    }

    public QSBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after)
    {
        super.onTextChanged(text, start, before, after);
        // The super constructor sets the first text before the fields exist.
        if (textListeners == null)
        {
            return;
        }
        // the listeners hear what is typed in the bar; text the bar is given (the cursor cell's)
        // goes to no one
        if (!hasFocus())
        {
            return;
        }
        editing = true;
        Object[] all = textListeners.toArray();
        for (int i = 0; i < all.length; i++)
        {
            ((InputListener) all[i]).onTextChanged(text, start, before, after);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        super.onScrollChanged(x, y, oldX, oldY);
        // Kept on every scroll so other code can read the current offsets from the public fields
        // without asking the view.
        offsetX = x;
        offsetY = y;
    }
}
