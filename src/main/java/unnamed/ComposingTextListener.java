/*
 * Receives text that TextInputConnection forwards as composed or committed.
 */
package unnamed;

public interface ComposingTextListener {
   void onComposingTextSet(CharSequence text);

   void onTextCommitted(CharSequence text);
}
