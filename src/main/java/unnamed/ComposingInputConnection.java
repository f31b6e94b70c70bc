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

/**
 * Input connection backed by the owner's text. Context menu actions and the editor action are
 * handled locally only in extract mode.
 */
final class ComposingInputConnection extends BaseInputConnection
{
  private ComposingInputState owner;
  

  ComposingInputConnection(ComposingInputState paramComposingInputState, View paramView)
  {
    super(paramView, true);
    
    this.owner = paramComposingInputState;
  }
  

  /**
   * Returns true even when the key listener lacks the method.
   */
  @Override
  public final boolean clearMetaKeyStates(int paramInt)
  {
    Editable localEditable = getEditable();
    if (localEditable == null)
    {
      return false;
    }
    try
    {
      this.owner.keyListener.clearMetaKeyState(this.owner.view, localEditable, paramInt);
    }
    // key listeners may lack an implementation of this method
    catch (AbstractMethodError localAbstractMethodError) {}
    
    return true;
  }
  

  @Override
  public final Editable getEditable()
  {
    return this.owner.text;
  }
  
  /**
   * Each request replaces the owner's extracted text, and its token is kept so later updates reach
   * the same request.
   */
  @Override
  public final ExtractedText getExtractedText(ExtractedTextRequest paramExtractedTextRequest, int paramInt)
  {
    this.owner.extractedText = new ExtractedText();
    Editable localEditable = getEditable();
    this.owner.extractedText.text = localEditable;
    // Flag 1 is FLAG_SINGLE_LINE; 3 elsewhere adds FLAG_SELECTING.
    this.owner.extractedText.flags = 1;
    
    int i = Selection.getSelectionStart(localEditable);
    this.owner.extractedText.selectionStart = i;
    this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(localEditable);
    this.owner.extractedText.startOffset = 0;
    this.owner.extractedText.partialStartOffset = 0;
    this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
    this.owner.suggestionToken = paramExtractedTextRequest.token;
    
    return this.owner.extractedText;
  }
  

  @Override
  public final boolean performContextMenuAction(int paramInt)
  {
    // Outside extract mode, context menu actions are not handled here.
    if (!this.owner.extractMode) return false;
    ClipboardManager clipboardManager = (ClipboardManager)this.owner.view.getContext().getSystemService("clipboard");
    
    int i = Selection.getSelectionStart(this.owner.text);
    int j = Selection.getSelectionEnd(this.owner.text);
    // Selection ends can be reversed, so k and m are ordered; for example start 7 and end 3 give
    // the range 3 to 7.
    int k = Math.min(i, j);
    int m = Math.max(i, j);
    InputMethodManager localInputMethodManager;
    switch (paramInt)
    {
      

      case android.R.id.selectAll: 
        Selection.setSelection(this.owner.text, 0, this.owner.text.length());
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          localInputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          this.owner.extractedText.flags = 3;
          
          localInputMethodManager.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        return true;
      case android.R.id.cut: 
        // A collapsed selection means the whole text is cut, and the listener is told the cursor
        // is at the old end.
        if (i == j)
        {
          // no selection: cut the whole text
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(this.owner.text.length());
          }
          
          clipboardManager.setText(this.owner.text.toString());
          this.owner.text.delete(0, this.owner.text.length());

        }
        else
        {

          clipboardManager.setText(this.owner.text.toString().substring(k, m));
          

          // The cursor is collapsed to the selection end and reported before the deletion; the
          // text watcher reports the deletion afterward.
          Selection.setSelection(this.owner.text, m, m);
          if ((this.owner.extractMode) && (this.owner.extractedText != null))
          {
            if (this.owner.listener != null)
            {
              this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
            }
            
            localInputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

            this.owner.extractedText.text = this.owner.text;
            this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
            this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
            this.owner.extractedText.partialStartOffset = 0;
            this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
            this.owner.extractedText.flags = 1;
            
            localInputMethodManager.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
          }
          
          this.owner.text.delete(k, m);
        }
        
        return true;
      case android.R.id.copy: 
        Selection.setSelection(this.owner.text, m, m);
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          localInputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          this.owner.extractedText.flags = 1;
          
          localInputMethodManager.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        // With no selection the whole text is copied, matching cut.
        if (k == m)
        {
          clipboardManager.setText(this.owner.text.toString());
        }
        else
        {
          clipboardManager.setText(this.owner.text.toString().subSequence(k, m));
        }
        
        return true;
      case android.R.id.paste: 
        CharSequence localCharSequence = clipboardManager.getText();
        if (localCharSequence != null)
        {
          // Selected text is replaced by clipboard text; a null clipboard leaves everything
          // unchanged.
          Selection.setSelection(this.owner.text, m, m);
          this.owner.text.replace(k, m, localCharSequence);
        }
        
        return true;
      
      case android.R.id.switchInputMethod: 
        localInputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");
        
        if (localInputMethodManager != null) {
          localInputMethodManager.showInputMethodPicker();
        }
        
        return true;
      case android.R.id.startSelectingText: 
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          localInputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          this.owner.extractedText.flags = 3;
          
          localInputMethodManager.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        return true;
      case android.R.id.stopSelectingText: 
        Selection.setSelection(this.owner.text, m, m);
        if ((this.owner.extractMode) && (this.owner.extractedText != null))
        {
          if (this.owner.listener != null)
          {
            this.owner.listener.onCursorMoved(Selection.getSelectionEnd(this.owner.text));
          }
          
          localInputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

          this.owner.extractedText.text = this.owner.text;
          this.owner.extractedText.selectionStart = Selection.getSelectionStart(this.owner.text);
          this.owner.extractedText.selectionEnd = Selection.getSelectionEnd(this.owner.text);
          this.owner.extractedText.partialStartOffset = 0;
          this.owner.extractedText.partialEndOffset = Integer.MAX_VALUE;
          this.owner.extractedText.flags = 1;
          
          localInputMethodManager.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
        }
        
        return true;
    }
    
    return false;
  }
  

  @Override
  public final boolean performEditorAction(int paramInt)
  {
    // In extract mode the editor action closes the keyboard and collapses the selection to its end
    // instead of running the default action.
    if (this.owner.extractMode)
    {
      InputMethodManager inputMethodManager = (InputMethodManager)this.owner.view.getContext().getSystemService("input_method");

      inputMethodManager.hideSoftInputFromWindow(this.owner.view.getWindowToken(), 0);
      

      int i = Selection.getSelectionEnd(this.owner.text);
      Selection.setSelection(this.owner.text, i, i);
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
        this.owner.extractedText.flags = 1;
        
        imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
      }
      
      return true;
    }
    
    return super.performEditorAction(paramInt);
  }
  

  @Override
  public final boolean setSelection(int paramInt1, int paramInt2)
  {
    // Negative starts are ignored but still report success.
    if (paramInt1 < 0) {
      return true;
    }
    this.owner.view.getContext().getSystemService("input_method");


    // The default input method id may be null.
    String currentInputMethodId = Settings.Secure.getString(this.owner.view.getContext().getContentResolver(), "default_input_method");
    
    // with Swype the selection is collapsed to its end
    if ("com.swype.android.inputmethod/.SwypeInputMethod".equals(currentInputMethodId))
    {
      super.setSelection(paramInt2, paramInt2);
    }
    else
    {
      super.setSelection(paramInt1, paramInt2);
    }
    if (this.owner.extractMode) {
      // Out-of-range offsets skip the listener and extracted-text updates; the selection itself
      // was already set above.
      if ((paramInt1 <= this.owner.text.length()) && (paramInt2 <= this.owner.text.length()))
      {
        if (paramInt1 != paramInt2)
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
            this.owner.extractedText.flags = 3;
            
            imm.updateExtractedText(this.owner.view, this.owner.suggestionToken, this.owner.extractedText);
          }
        }
        else if (this.owner.listener != null) {
          // A collapsed selection reports only the cursor position, with no extracted-text push.
          this.owner.listener.onCursorMoved(paramInt2);
        }
      }
    }
    return true;
  }
}
