/*
 * Keeps the formula bar and the inline cell editor showing the same text and routes Back to both.
 * A text change is first passed to each control's own handler. Afterwards each field whose text
 * differs from the new text is overwritten with it. Back is ignored when a hardware keyboard is
 * present and either field has input focus; otherwise both controls run their Back handling, bar
 * first.
 */
package com.qo.android.quicksheet;

import android.content.res.Configuration;

import unnamed.ClickFeedback;
import unnamed.InputListener;

public class QSInlineTextSyncher implements InputListener
{

    /**
     * The latest text reported by onTextChanged; both fields are compared against it.
     */
    private String lastText;
    private QSBarControl barControl = null;
    private QSInlineControl inlineControl = null;
    
    public QSInlineTextSyncher(QSBarControl barControl, QSInlineControl inlineControl)
    {
        this.barControl = barControl;
        this.inlineControl = inlineControl;
    }
    
    private boolean isTextChanged(final String text)
    {
        return lastText.equals(text) ? false : true;
    }
    
    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int after)
    {
        barControl.onTextChanged(text, start, before, after);
        inlineControl.onTextChanged(text, start, before, after);
        // lastText is set before the comparisons, so it is never null when they run. A field that
        // already holds the text is not rewritten: if the bar shows "=A1" and the editor shows
        // "=A", only the editor is set.
        lastText = text.toString();
        if (isTextChanged(barControl.getText()))
        {
            barControl.setText(lastText);
        }
        if (isTextChanged(inlineControl.getText()))
        {
            inlineControl.setStyledText(lastText);
        }
    }
    
    @Override
    public final void onBackPressed()
    {
        ClickFeedback.prepare();
        // A hardware keyboard needs both the configuration to report a keyboard and ClickFeedback
        // to confirm one; if the first check fails, the second is skipped.
        boolean chkCond = Quicksheet.getAppContext().getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
        if (chkCond)
        {
            ClickFeedback.prepare();
            chkCond = ClickFeedback.hasHardwareKeyboard(Quicksheet.getAppContext());
        }
        
        // With a hardware keyboard, Back does nothing while the bar or the inline editor has input
        // focus.
        if (chkCond)
        {
            boolean isTextFocused = false;
            ClickFeedback.prepare();
            isTextFocused = ClickFeedback.isInputFocused(barControl.getBarView());
            if (isTextFocused)
                return;
            
            ClickFeedback.prepare();
            isTextFocused = ClickFeedback.isInputFocused(inlineControl.editor);
            if (isTextFocused)
                return;
        }
        
        // The bar runs its handling before the inline editor, so the inline commit runs after the
        // bar has restored or finished.
        barControl.onBackPressed();
        inlineControl.onBackPressed();
    }

}
