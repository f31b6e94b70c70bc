/*
 * An EditText that starts invisible with a hidden cursor, is editable by default and moves its
 * cursor with arrow keys. It passes every text change to an optional inline-text listener before
 * the base class handles it. It also offers back-key presses to an optional listener before the
 * input method sees them, and falls back to normal dispatch when the listener declines.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import unnamed.OnBackKeyListener;
import unnamed.OnInlineTextChangedListener;

public class QSEditTextWidget extends EditText
{
    /** Handles back key presses in this widget. */
    private OnBackKeyListener backKeyListener = null;
    /**
     * Called from onTextChanged; while null, text changes are not forwarded.
     */
    private OnInlineTextChangedListener inlineTextChangedListener = null;

    /**
     * Class Constructor
     * @param context   -   the context
     */
    public QSEditTextWidget(Context context) { this(context, null);}

    /**
     * Class Constructor
     */
    public QSEditTextWidget(Context context, AttributeSet attrs){ this(context, attrs, android.R.attr.editTextStyle); }

    /**
     * Class Constructor
     */
    public QSEditTextWidget(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setLongClickable(true);
        // The widget starts hidden, so callers must make it visible before the user can see or
        // type into it.
        setVisibility(View.INVISIBLE);
        setCursorVisible(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean getDefaultEditable() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Editable getText() {
        return super.getText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // The listener runs before super, so it sees each change ahead of the base class's own
        // handling.
        if ( inlineTextChangedListener != null ) {
            inlineTextChangedListener.onInlineTextChanged(text, start, before, after);
        }

        super.onTextChanged(text, start, before, after);
    }

    /**
     * Sets the listener for back key presses in this widget.
     * @param l     -   attached listener
     */
    public void setOnBackKeyListener( OnBackKeyListener l ) {
        backKeyListener = l;
    }
    
    public void setOnInlineTextChangedListener( OnInlineTextChangedListener l ){
    	inlineTextChangedListener = l;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEventPreIme( KeyEvent event ) {
        if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && backKeyListener != null ){
            // If the listener returns true, the event is consumed and super is never called; on
            // false, normal pre-IME dispatch continues.
            return backKeyListener.handleBackKey( event ) || super.dispatchKeyEventPreIme( event );
        }
        return super.dispatchKeyEventPreIme( event );
    }
}
