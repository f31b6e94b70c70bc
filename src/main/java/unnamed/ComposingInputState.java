/*
 * Holds the editable text, key listener and extract-mode state behind a custom text view, and
 * creates the ComposingInputConnection through which an input method edits that text. setText
 * installs a ComposingTextWatcher span over the new text, places the caret, restarts input and
 * pushes an extracted-text snapshot. The watcher and the connection then report edits and cursor
 * moves to the optional ComposingListener. Hardware keys skip the input method and go through the
 * TextKeyListener directly, and extractMode is decided anew each time a connection is created.
 */
package unnamed;

import android.content.res.Configuration;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public final class ComposingInputState
{
  public ComposingListener listener;
  /**
   * Starts without the watcher span, so edits are watched only after the first setText or
   * setCursorPosition.
   */
  public SpannableStringBuilder text = new SpannableStringBuilder("");
  
  private final TextWatcher watcher = new ComposingTextWatcher(this);
  

  TextKeyListener keyListener;
  

  View view;
  
  boolean extractMode = false;
  
  /**
   * Token from the last extracted-text request, used by every updateExtractedText call.
   */
  int suggestionToken;
  
  /**
   * Null until an input method asks for extracted text; snapshot updates are skipped while it is
   * null.
   */
  ExtractedText extractedText;
  
  private boolean suggestEnabled;
  

  public ComposingInputState(View view)
  {
    this.view = view;
    this.suggestEnabled = true;
    // A listener without auto-text that capitalises the start of sentences.
    this.keyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
  }
  

  /**
   * Input type is plain text, with sentence capitals added when suggestions are on. Extract mode
   * follows landscape orientation.
   */
  public final InputConnection createInputConnection(EditorInfo outAttrs)
  {
    outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
    if (this.suggestEnabled) outAttrs.inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    

    this.extractMode = (this.view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    
    // No extract UI while a composing listener is attached
    if (this.listener != null)
    {
      // Sets the no-extract-UI option on top of the no-enter-action option set just above.
      outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    }
    
    // The input method is told the caret starts at 0, whatever the text's real selection is.
    outAttrs.initialSelStart = 0;
    outAttrs.initialSelEnd = 0;
    
    return new ComposingInputConnection(this, this.view);
  }
  

  final void pushExtractedText()
  {
    if (this.extractMode)
    {
      if (this.extractedText != null)
      {

        InputMethodManager imm = (InputMethodManager)this.view.getContext().getSystemService("input_method");

        // Unlike the connection's updates, the flags are left as last set and the listener is not
        // told of the cursor.
        this.extractedText.text = this.text;
        this.extractedText.selectionStart = Selection.getSelectionStart(this.text);
        this.extractedText.selectionEnd = Selection.getSelectionEnd(this.text);
        this.extractedText.partialStartOffset = 0;
        this.extractedText.partialEndOffset = Integer.MAX_VALUE;
        imm.updateExtractedText(this.view, this.suggestionToken, this.extractedText);
      }
    }
  }
  
  public final void setCursorPosition(int position)
  {
    // Rebuilds the text from its plain string, which drops every span such as composing
    // underlines, then runs the full setText path with the new caret.
    setText(new SpannableStringBuilder(this.text.toString()), position);
  }
  

  public final void setText(SpannableStringBuilder text, int position)
  {
    this.text = text;
    // The span is inclusive at both ends, so the watcher keeps covering text typed at either end.
    this.text.setSpan(this.watcher, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    // position is expected to lie between 0 and the text length.
    Selection.setSelection(this.text, position, position);
    
    InputMethodManager imm = (InputMethodManager)this.view.getContext().getSystemService("input_method");
    
    // Restarting input makes the input method drop its state and query the new text and selection.
    imm.restartInput(this.view);
    
    pushExtractedText();
  }
  

  public final boolean sendKeyDown(int keyCode, KeyEvent event)
  {
    // Key events edit this.text directly, and once the watcher span is set they turn into listener
    // calls.
    return this.keyListener.onKeyDown(this.view, this.text, keyCode, event);
  }
  

  public final boolean sendKeyUp(int keyCode, KeyEvent event)
  {
    return this.keyListener.onKeyUp(this.view, this.text, keyCode, event);
  }
}
