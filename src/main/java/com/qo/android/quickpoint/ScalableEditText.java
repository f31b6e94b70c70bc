/*
 * An EditText that keeps a text-size scale span across setText and removes stray spans as the text
 * changes. Text edits, arrow keys and trackball moves each cancel and repost one shared update
 * runnable, so a burst of typing leads to a single update. Edits repost it after 100 ms and
 * navigation reposts it at once. The back key is consumed here, and the laid-out bounds are
 * recorded on each layout pass.
 */
package com.qo.android.quickpoint;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.BackgroundDrawable;
import unnamed.CustomStyleSpan;
import unnamed.ScalableEditableFactory;
import unnamed.SizeChangeSpan;
import unnamed.EditTextUpdateRunnable;

public class ScalableEditText extends EditText
{
    /**
     * Span classes that onTextChanged removes once they have shrunk to zero length at the end of
     * the text.
     */
    private static final Class[] SPAN_TYPES =
    {
        TypefaceSpan.class, StyleSpan.class, UnderlineSpan.class, StrikethroughSpan.class, CustomStyleSpan.class,
        AbsoluteSizeSpan.class
    };
    
    private boolean autoScale = true;
    private Rect bounds;
    /**
     * One shared instance, so removeCallbacks in cancelUpdate finds and drops any pending post of
     * it.
     */
    private Runnable delayedUpdate = new EditTextUpdateRunnable(this);
    private SizeChangeSpan sizeSpan;
    
    public ScalableEditText(Context context)
    {
        super(context);
        init();
    }
    
    public ScalableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public ScalableEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init()
    {
        bounds = new Rect();
        setBackgroundDrawable(new BackgroundDrawable((byte)0));
        setLineSpacing(1.0F, 1.0F);
        setEditableFactory(new ScalableEditableFactory(this));
    }
    
    /**
     * Callers cancel first, because posting the same runnable twice would run it twice.
     */
    private void scheduleUpdate(int delay)
    {
        postDelayed(delayedUpdate, delay);
    }
    
    private void cancelUpdate()
    {
        removeCallbacks(delayedUpdate);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        switch (keyCode)
        {
            // KEYCODE_BACK: returning true consumes the key, so it is not passed on.
            case 4:
                result = true;
                break;
            // D-pad up, down, left and right request the update at once, then fall through so the
            // key still gets normal handling.
            case 19:
            case 20:
            case 21:
            case 22:
                cancelUpdate();
                scheduleUpdate(0);
                // fall through to the default key handling
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
    
    protected void onLayout(boolean changeWasMade, int startLeft, int startTop, int endRight, int endBottom)
    {
        bounds.set(startLeft, startTop, endRight, endBottom);
        super.onLayout(changeWasMade, startLeft, startTop, endRight, endBottom);
    }
    
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        if (text instanceof Spannable)
        {
            Spannable spannable = (Spannable)text;
            // For an insert of "ab" at 5, start is 5, lengthAfter is 2 and end is 7.
            int end = start + lengthAfter;
            
            Object[] spans = spannable.getSpans(start, end, RelativeSizeSpan.class);
            for (Object span : spans)
            {
                // Only a plain RelativeSizeSpan covering exactly the new range is removed;
                // subclasses fail the exact class check and stay.
                if (start == spannable.getSpanStart(span) && end == spannable.getSpanEnd(span)
                    && span.getClass() == RelativeSizeSpan.class)
                {
                    spannable.removeSpan(span);
                }
            }
            
            // drop empty formatting spans left at the end of the text
            if (spannable.length() == start)
            {
                // start equals the length only when the change ends at the end of the text; for
                // example, deleting the last character of "abc" gives start 2 and length 2.
                for (int index = 0; index < SPAN_TYPES.length; ++index)
                {
                    spans = spannable.getSpans(start, end, SPAN_TYPES[index]);
                    for (int spanIndex = 0; spanIndex < spans.length; ++spanIndex)
                    {
                        if (spannable.getSpanStart(spans[spanIndex]) == spannable.getSpanEnd(spans[spanIndex]))
                        {
                            spannable.removeSpan(spans[spanIndex]);
                        }
                    }
                }
            }
        }
        
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        
        // Restarts the 100 ms delay, so only the last of several quick edits runs the update.
        cancelUpdate();
        scheduleUpdate(100);
    }
    
    public boolean onTrackballEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            // 2 is MotionEvent.ACTION_MOVE, so trackball movement triggers an immediate update.
            case 2:
                cancelUpdate();
                scheduleUpdate(0);
                break;
            default:
                break;
        }
        
        return super.onTrackballEvent(event);
    }
    
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // Read before super.setText replaces the buffer, which would drop the old span.
        float scale = sizeSpan != null ? sizeSpan.getSizeChange() : 1.0F;
        super.setText(text, type);
        Editable textBuffer = getText();
        
        if (sizeSpan != null)
        {
            textBuffer.removeSpan(sizeSpan);
        }
        
        if (scale != 1.0F)
        {
            sizeSpan = new SizeChangeSpan(this, scale);
            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so the span grows with text typed at either end
            // of the full range.
            textBuffer.setSpan(sizeSpan, 0, textBuffer.length(), 18);
        }
    }
}
