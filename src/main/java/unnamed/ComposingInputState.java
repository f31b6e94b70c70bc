package unnamed;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * Holds the editable text an input method edits for a custom view and forwards changes to a
 * composing listener. The watcher span covers the whole text and must be reattached whenever text
 * is replaced.
 */
public final class ComposingInputState
{
  public ComposingListener listener;
  public SpannableStringBuilder text = new SpannableStringBuilder("");
  
  private final TextWatcher watcher = new ComposingTextWatcher(this);
  

  TextKeyListener keyListener;
  

  View view;
  
  boolean extractMode = false;
  
  int suggestionToken;
  
  ExtractedText extractedText;
  
  private boolean suggestEnabled;
  

  public ComposingInputState(View paramView)
  {
    this.view = paramView;
    this.suggestEnabled = true;
    this.keyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
  }
  

  /**
   * Input type is plain text, with auto-correct added when suggestions are on. Extract mode
   * follows landscape orientation.
   */
  public final InputConnection createInputConnection(EditorInfo paramEditorInfo)
  {
    paramEditorInfo.inputType = 1;
    if (this.suggestEnabled) paramEditorInfo.inputType |= 0x4000;
    

    this.extractMode = (this.view.getContext().getResources().getConfiguration().orientation == 2);
    paramEditorInfo.imeOptions = 0x40000000;
    
    // No extract UI while a composing listener is attached
    if (this.listener != null)
    {
      // Sets the no-extract-UI option on top of the no-fullscreen option set just above.
      paramEditorInfo.imeOptions |= 0x10000000;
    }
    
    paramEditorInfo.initialSelStart = 0;
    paramEditorInfo.initialSelEnd = 0;
    
    return new ComposingInputConnection(this, this.view);
  }
  

  /**
   * Sends the full text and selection to the input method; does nothing until an extracted-text
   * request has been received.
   */
  final void pushExtractedText()
  {
    if (this.extractMode)
    {
      if (this.extractedText != null)
      {

        InputMethodManager imm = (InputMethodManager)this.view.getContext().getSystemService("input_method");

        this.extractedText.text = this.text;
        this.extractedText.selectionStart = Selection.getSelectionStart(this.text);
        this.extractedText.selectionEnd = Selection.getSelectionEnd(this.text);
        this.extractedText.partialStartOffset = 0;
        // A partial range of 0 to Integer.MAX_VALUE marks the whole text as changed.
        this.extractedText.partialEndOffset = Integer.MAX_VALUE;
        imm.updateExtractedText(this.view, this.suggestionToken, this.extractedText);
      }
    }
  }
  
  /**
   * Rebuilds the text as a fresh builder, which drops all spans, including composing underlines,
   * before the cursor is placed.
   */
  public final void setCursorPosition(int paramInt)
  {
    setText(new SpannableStringBuilder(this.text.toString()), paramInt);
  }
  

  public final void setText(SpannableStringBuilder paramSpannableStringBuilder, int paramInt)
  {
    this.text = paramSpannableStringBuilder;
    // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so the watcher keeps covering text typed at either end.
    this.text.setSpan(this.watcher, 0, paramSpannableStringBuilder.length(), 18);

    // The position must lie within the new text length or setSelection throws.
    Selection.setSelection(this.text, paramInt, paramInt);
    
    InputMethodManager imm = (InputMethodManager)this.view.getContext().getSystemService("input_method");
    
    // Restarting input makes the input method drop its cached state for the new text.
    imm.restartInput(this.view);
    
    pushExtractedText();
  }
  

  public final boolean sendKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    return this.keyListener.onKeyDown(this.view, this.text, paramInt, paramKeyEvent);
  }
  

  public final boolean sendKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    return this.keyListener.onKeyUp(this.view, this.text, paramInt, paramKeyEvent);
  }
}
