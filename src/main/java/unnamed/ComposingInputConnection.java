/*
 * Input connection through which an input method edits the text held by a ComposingInputState,
 * reading and writing the owner's package-visible fields directly. It exposes the owner's text as
 * the editable, builds the extracted text returned by getExtractedText and remembers the request
 * token. In extract mode it then pushes a fresh extracted-text snapshot to the InputMethodManager
 * after clipboard actions, editor actions and selection changes, and reports cursor moves to the
 * owner's composing listener when one is set. The owner's text can be replaced by setText, so each
 * method reads owner.text anew rather than caching it.
 */
package unnamed;

import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputMethodManager;

final class ComposingInputConnection extends BaseInputConnection
{
  /**
   * Text, key listener, view, extract mode, listener, extracted text and suggestion token all live
   * on the owner, so changes made here are seen by ComposingTextWatcher and pushExtractedText as
   * well.
   */
  private ComposingInputState owner;
  

  ComposingInputConnection(ComposingInputState owner, View view)
  {
    // The second argument true marks this as a full editor, so the input method may work with the
    // editable and the extracted text rather than only committing strings.
    super(view, true);
    
    this.owner = owner;
  }
  

  @Override
  public final boolean clearMetaKeyStates(int states)
  {
    Editable editable = getEditable();
    // Without text no meta state can be cleared, so false is reported.
    if (editable == null)
    {
      return false;
    }
    try
    {
      this.owner.keyListener.clearMetaKeyState(this.owner.view, editable, states);
    }
    // key listeners may lack an implementation of this method
    catch (AbstractMethodError e) {}
    
    // True is returned even when the key listener threw AbstractMethodError.
    return true;
  }
  

  @Override
  public final Editable getEditable()
  {
    // Returns the owner's live builder, so edits by the input method change the owner's text in
    // place.
    return this.owner.text;
  }
  
  @Override
  public final ExtractedText getExtractedText(ExtractedTextRequest request, int flags)
  {
    // A new ExtractedText is made on each call and kept on the owner; the later updates after
    // clipboard, editor or selection actions mutate and resend this object, and they are skipped
    // while it is still null, before the first request.
    this.owner.extractedText = new ExtractedText();
    Editable editable = getEditable();
    this.owner.extractedText.text = editable;
    this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE;
    
    this.owner.extractedText.selectionStart = Selection.getSelectionStart(editable);
    this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(editable);
    this.owner.extractedText.startOffset = 0;
    // The changed range from 0 to Integer.MAX_VALUE spans the whole text, so the input method
    // takes the full text rather than a part.
    this.owner.extractedText.partialStartOffset = 0;
    this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
    // The request token is stored so every later updateExtractedText call targets the same
    // extraction request.
    this.owner.suggestionToken = request.token;
    
    return this.owner.extractedText;
  }
  

  @Override
  public final boolean performContextMenuAction(int id)
  {
    // Outside extract mode no context menu action is handled and false is returned for every id.
    if (!this.owner.extractMode) return false;
    // This is the text-only android.text.ClipboardManager, so only plain character sequences are
    // copied and pasted.
    ClipboardManager clipboardManager = (ClipboardManager)this.owner.view.getContext().getSystemService("clipboard");
    
    int selStart = Selection.getSelectionStart(this.owner.text);
    int selEnd = Selection.getSelectionEnd(this.owner.text);
    // Selection ends can be reversed, so start and end put them in order; for example a selection
    // from 7 to 3 gives the range 3 to 7.
    int start = Math.min(selStart, selEnd);
    int end = Math.max(selStart, selEnd);
    InputMethodManager imm;
    switch (id)
    {
      

      // Select all spans 0 to the text length; in extract mode the input method is then sent the
      // snapshot with the selecting flag set.
      case android.R.id.selectAll: 
        Selection.setSelection(this.owner.text, 0, this.owner.text.length());
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          // FLAG_SELECTING tells the input method that the editor is in selection mode.
          this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE | ExtractedText.FLAG_SELECTING;
          
          // Resends the same ExtractedText object that getExtractedText created, under the stored
          // token.
          imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        return true;
      case android.R.id.cut: 
        if (selStart == selEnd)
        {
          // no selection: cut the whole text
          if (this.owner.listener != null)
          {
            // The listener hears the cursor at the text end before the whole text is deleted.
            this.owner.listener.onCursorMoved(this.owner.text.length());
          }
          
          clipboardManager.setText(this.owner.text.toString());
          // Example: text "abc" with the caret at 1 puts "abc" on the clipboard and leaves an
          // empty text.
          this.owner.text.delete(0, this.owner.text.length());

        }
        else
        {

          // Example: "hello world" with the selection 6 to 11 copies "world".
          clipboardManager.setText(this.owner.text.toString().substring(start, end));
          

          // The caret collapses to the end of the range and the snapshot is sent before the
          // deletion below changes the text again.
          Selection.setSelection(this.owner.text, end, end);
          if ((this.owner.extractMode) && (this.owner.extractedText != null))
          {
            if (this.owner.listener != null)
            {
              this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
            }
            
            imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

            this.owner.extractedText.text = this.owner.text;
            this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
            this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
            this.owner.extractedText.partialStartOffset = 0;
            this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
            this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE;
            
            imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
          }
          
          // Deletes the ordered range, so 6 to 11 in "hello world" leaves "hello ".
          this.owner.text.delete(start, end);
        }
        
        return true;
      case android.R.id.copy: 
        // Copy also collapses the selection to its end, so nothing stays selected after copying.
        Selection.setSelection(this.owner.text, end, end);
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE;
          
          imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        // An empty selection copies the whole text; otherwise only the ordered range is copied.
        if (start == end)
        {
          clipboardManager.setText(this.owner.text.toString());
        }
        else
        {
          clipboardManager.setText(this.owner.text.toString().subSequence(start, end));
        }
        
        return true;
      case android.R.id.paste: 
        CharSequence clip = clipboardManager.getText();
        // A null clip leaves the text unchanged, but true is still returned.
        if (clip != null)
        {
          Selection.setSelection(this.owner.text, end, end);
          // The ordered range is replaced by the clip, so "abcdef" with 2 to 4 selected and the
          // clip "XY" gives "abXYef".
          this.owner.text.replace(start, end, clip);
        }
        
        return true;
      
      case android.R.id.switchInputMethod: 
        imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");
        
        // The picker is shown only when a manager is available; true is returned either way.
        if (imm != null) {
          imm.showInputMethodPicker();
        }
        
        return true;
      case android.R.id.startSelectingText: 
        // Start selecting changes no selection; it only resends the snapshot with the selecting
        // flag.
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE | ExtractedText.FLAG_SELECTING;
          
          imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        return true;
      case android.R.id.stopSelectingText: 
        // Stopping selection collapses it to its end, and the snapshot is sent without the
        // selecting flag.
        Selection.setSelection(this.owner.text, end, end);
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE;
          
          imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        return true;
    }
    
    // Any other id is left unhandled.
    return false;
  }
  

  @Override
  public final boolean performEditorAction(int actionCode)
  {
    // In extract mode the editor action closes the soft keyboard and collapses the selection to
    // its end; otherwise the base class handles the action.
    if (this.owner.extractMode)
    {
      InputMethodManager inputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

      inputMethodManager.hideSoftInputFromWindow(this.owner.view.getWindowToken(), 0);
      

      int end = Selection.getSelectionEnd(this.owner.text);
      Selection.setSelection(this.owner.text, end, end);
      // extractMode is already true here, so only a missing snapshot skips the update.
      if ((this.owner.extractMode) && (this.owner.extractedText != null))
      {
        if (this.owner.listener != null)
        {
          this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
        }
        
        InputMethodManager imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

        this.owner.extractedText.text = this.owner.text;
        this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
        this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
        this.owner.extractedText.partialStartOffset = 0;
        this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
        this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE;
        
        imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
      }
      
      return true;
    }
    
    return super.performEditorAction(actionCode);
  }
  

  @Override
  public final boolean setSelection(int start, int end)
  {
    // A negative start is ignored but still reported as handled.
    if (start < 0) {
      return true;
    }
    this.owner.view.getContext().getSystemService("input_method");


    // The default input method id may be null.
    String currentInputMethodId = Settings.Secure.getString(this.owner.view.getContext().getContentResolver(), "default_input_method");
    
    // with Swype the selection is collapsed to its end
    if ("com.swype.android.inputmethod/.SwypeInputMethod".equals(currentInputMethodId))
    {
      // Example: a request for 3 to 7 under that input method puts the caret at 7.
      super.setSelection(end, end);
    }
    else
    {
      super.setSelection(start, end);
    }
    if (this.owner.extractMode) {
      // Notifications are sent only when both ends fall within the current text; out-of-range
      // requests still return true.
      if ((start <= this.owner.text.length()) && (end <= this.owner.text.length()))
      {
        // A real range resends the snapshot with the selecting flag, while a collapsed caret only
        // reports its position to the listener.
        if (start != end)
        {
          if ((this.owner.extractMode) && (this.owner.extractedText != null))
          {
            if (this.owner.listener != null)
            {
              this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
            }
            
            InputMethodManager imm = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

            this.owner.extractedText.text = this.owner.text;
            this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
            this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
            this.owner.extractedText.partialStartOffset = 0;
            this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
            this.owner.extractedText.flags = ExtractedText.FLAG_SINGLE_LINE | ExtractedText.FLAG_SELECTING;
            
            imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
          }
        }
        else if (this.owner.listener != null) {
          this.owner.listener.onCursorMoved(end);
        }
      }
    }
    // The base class result is not passed on; true is returned on every path.
    return true;
  }
}
