/*
 * Turns edits to the owner's text into ComposingListener calls and does nothing while no listener
 * is set. onTextChanged reports deletions, cursor moves and inserted text, then pushes a fresh
 * extracted-text snapshot. afterTextChanged, only while the listener says it is composing, reports
 * the range of the last underline span or the end of composing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;

final class ComposingTextWatcher implements TextWatcher
{
  private ComposingInputState owner;
  

  ComposingTextWatcher(ComposingInputState owner)
  {
    this.owner = owner;
  }
  

  @Override
  public final void afterTextChanged(Editable s)
  {
    if ((this.owner.listener != null) && (this.owner.listener.isComposing()))
    {
      // the last underline span marks the composing range
      UnderlineSpan[] spans = s.getSpans(0, s.length(), UnderlineSpan.class);
      if ((spans != null) && (spans.length != 0))
      {
        int start = s.getSpanStart(spans[spans.length - 1]);
        int end = s.getSpanEnd(spans[spans.length - 1]);
        // An empty or inverted span counts as the end of composing.
        if (start >= end)
        {
          this.owner.listener.onComposingEnd();
        }
        else
        {
          this.owner.listener.onComposingRange(start, end);
        }
      }
      else
      {
        this.owner.listener.onComposingEnd();
      }
    }
  }
  

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (this.owner.listener != null)
    {
      // A net shrink, for example 3 characters replaced by 1, first tells the listener to delete
      // its composing text.
      if (count - before < 0)
      {
        this.owner.listener.onDeleteComposing();
      }
      
      if (before > 0)
      {
        // The cursor is reported at the end of the removed range before the deletion count, so
        // start 4 with before 2 gives 6.
        this.owner.listener.onCursorMoved(start + before);
        this.owner.listener.onTextDeleted(before);
      }
      
      if (count > 0)
      {
        this.owner.listener.onTextInserted(s.subSequence(start, start + count));
      }
      
      this.owner.pushExtractedText();
    }
  }
}
