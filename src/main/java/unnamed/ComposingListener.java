/*
 * Receives cursor moves, insertions, deletions and composing-range changes from the watcher and
 * the input connection, and answers whether composing is active.
 */
package unnamed;

public interface ComposingListener
{
  boolean isComposing();
  
  void onCursorMoved(int position);
  
  void onComposingEnd();
  
  void onTextInserted(CharSequence text);
  
  void onTextDeleted(int count);
  
  void onComposingRange(int start, int end);
  
  void onDeleteComposing();
}
