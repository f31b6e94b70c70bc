/*
 * Base editor holding a text adapter and a string snapshot of the Editable taken at construction,
 * which subclasses apply.
 */
package unnamed;

import android.text.Editable;

import com.qo.android.quickpoint.adapter.TextAdapter;

public abstract class TextEditor {
   private TextAdapter adapter;
   protected String text;

   public TextEditor(TextAdapter adapter, Editable editable) {
      this.adapter = adapter;
      this.text = editable.toString();
   }

   public abstract void apply();
}
