package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;

/**
 * Turns text edits into composing listener calls and keeps the input method's extracted text
 * current.
 */
final class ComposingTextWatcher implements TextWatcher
{
  private ComposingInputState owner;
  

  ComposingTextWatcher(ComposingInputState paramComposingInputState)
  {
    this.owner = paramComposingInputState;
  }
  

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    // Only while composing: an empty or reversed underline span, or none at all, ends composition.
    if ((this.owner.listener != null) && (this.owner.listener.isComposing()))
    {
      // the last underline span marks the composing range
      UnderlineSpan[] arrayOfUnderlineSpan = paramEditable.getSpans(0, paramEditable.length(), UnderlineSpan.class);
      if ((arrayOfUnderlineSpan != null) && (arrayOfUnderlineSpan.length != 0))
      {
        int i = paramEditable.getSpanStart(arrayOfUnderlineSpan[arrayOfUnderlineSpan.length - 1]);
        int j = paramEditable.getSpanEnd(arrayOfUnderlineSpan[arrayOfUnderlineSpan.length - 1]);
        if (i >= j)
        {
          this.owner.listener.onComposingEnd();
        }
        else
        {
          this.owner.listener.onComposingRange(i, j);
        }
      }
      else
      {
        this.owner.listener.onComposingEnd();
      }
    }
  }
  

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.owner.listener != null)
    {
      // Fewer inserted than replaced characters signals a deletion of composing text.
      if (paramInt3 - paramInt2 < 0)
      {
        this.owner.listener.onDeleteComposing();
      }
      
      if (paramInt2 > 0)
      {
        // For a replacement the cursor is reported at the end of the old range before the deleted
        // count.
        this.owner.listener.onCursorMoved(paramInt1 + paramInt2);
        this.owner.listener.onTextDeleted(paramInt2);
      }
      
      if (paramInt3 > 0)
      {
        this.owner.listener.onTextInserted(paramCharSequence.subSequence(paramInt1, paramInt1 + paramInt3));
      }
      
      // Pushes after each change only when a listener exists.
      this.owner.pushExtractedText();
    }
  }
}
