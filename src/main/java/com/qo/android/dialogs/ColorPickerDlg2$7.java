/*
 * Picker tab listener: sets the dialog's mode to 1 and calls updateVisibility to show the custom
 * color picker.
 */
package com.qo.android.dialogs;

import android.view.View;

class ColorPickerDlg2$7
  implements View.OnClickListener
{
  private ColorPickerDlg2 dialog;

  ColorPickerDlg2$7(ColorPickerDlg2 dialog)
  {
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    dialog.mode = 1;
    dialog.updateVisibility();
  }
}
