/*
 * Key listener for a dialog's EditText that keeps Tab and Enter out of the text. Both keys are
 * consumed, and any tab or newline already in the text is stripped. Releasing Enter also clears
 * focus and hides the soft keyboard.
 */
package com.qo.android.dialogs;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import unnamed.DialogHelper;

public final class DialogFactory$2
  implements View.OnKeyListener
{
  private EditText textField;
  private Window window;
  
  public DialogFactory$2(EditText editText, Window window)
  {
    textField = editText;
    this.window = window;
  }
  
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Returning true consumes both down and up events.
    if (keyCode == KeyEvent.KEYCODE_TAB) {
      // Tabs are stripped only on release, while the press is just swallowed.
      if (event.getAction() == KeyEvent.ACTION_UP) {
        textField.setText(textField.getText().toString().replaceAll("\t", ""));
      }
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      // Newlines are stripped on both press and release, and only the release clears focus and
      // hides the keyboard.
      textField.setText(textField.getText().toString().replaceAll("\n", ""));
      if (event.getAction() == KeyEvent.ACTION_UP) {
        textField.clearFocus();
        DialogHelper.hideSoftInput(window);
      }
      return true;
    }
    
    // Any other key returns false, so the EditText handles it normally.
    return false;
  }
}
