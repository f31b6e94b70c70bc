/*
 * Holds the in-cell editor's text field and the cell it is editing, and passes every change of its
 * text, whether typed or set, to the listeners added to it.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import unnamed.Cell;
import unnamed.InputListener;

/**
 * The text field of the editor over the cursor cell (layout id editor): it knows the cell it
 * edits and tells its listeners of each change of its text.
 */
public class QSInlineView extends QSEditTextWidget
{
    private final List textListeners = new ArrayList();
    /**
     * Only set and read by callers; nothing in this view uses it to change its text.
     */
    private Cell cell;

    public QSInlineView(Context context)
    {
        super(context);
    }

    public QSInlineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setCell(Cell cell)
    {
        this.cell = cell;
    }

    public final Cell getCell()
    {
        return cell;
    }

    public final void addOnTextChangedListener(InputListener listener)
    {
        textListeners.add(listener);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after)
    {
        super.onTextChanged(text, start, before, after);
        // The super constructor sets the first text before the list exists.
        if (textListeners == null)
        {
            return;
        }
        // An array copy is walked, so a listener that adds another during the call does not
        // disturb the loop.
        Object[] all = textListeners.toArray();
        for (int i = 0; i < all.length; i++)
        {
            ((InputListener) all[i]).onTextChanged(text, start, before, after);
        }
    }

    // the text shown anew (SheetController after the keyboard type changed), the caret at its end.
    public final void setContent(CharSequence content)
    {
        setText(content);
        // With the caret at length(), for example 5 for "=A1+2", further typing appends after the
        // content.
        setSelection(length());
    }
}
