package unnamed;

/**
 * Receives cursor and composing-range updates, all in character offsets into the edited text.
 */
public interface ComposingListener
{
  boolean isComposing();
  
  void onCursorMoved(int paramInt);
  
  void onComposingEnd();
  
  void onTextInserted(CharSequence paramCharSequence);
  
  void onTextDeleted(int paramInt);
  
  void onComposingRange(int paramInt1, int paramInt2);
  
  void onDeleteComposing();
}
