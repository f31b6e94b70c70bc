/*
 * Input connection that tells each registered ComposingTextListener about composing and committed
 * text, then passes the call on to BaseInputConnection. It is created in full editor mode, so the
 * base class keeps an editable buffer.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class TextInputConnection extends BaseInputConnection {
   /**
    * A HashSet drops duplicate listeners and gives no order of notification.
    */
   private Set listeners = new HashSet();

   public TextInputConnection(View view) {
      super(view, true);
   }

   @Override
   public final boolean commitText(CharSequence text, int newCursorPosition) {
      boolean committed;
      // Null or empty commits skip the listeners but still reach the base class.
      if (text != null && text.length() != 0) {
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            ComposingTextListener listener = (ComposingTextListener)iterator.next();
            listener.onTextCommitted(text);
         }

         committed = super.commitText(text, newCursorPosition);
      } else {
         committed = super.commitText(text, newCursorPosition);
      }

      return committed;
   }

   @Override
   public final boolean setComposingText(CharSequence text, int newCursorPosition) {
      // Composing updates reach the listeners even when the text is null or empty.
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ComposingTextListener listener = (ComposingTextListener)iterator.next();
         listener.onComposingTextSet(text);
      }

      return super.setComposingText(text, newCursorPosition);
   }
}
