/*
 * Recent tab listener: sets the dialog's mode to 2 and calls updateVisibility to show the
 * recent-colors grid.
 */
package com.qo.android.dialogs;

import android.view.View;

class ColorPickerDlg2$8
  implements View.OnClickListener
{
  private ColorPickerDlg2 dialog;

  ColorPickerDlg2$8(ColorPickerDlg2 dialog)
  {
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    dialog.mode = 2;
    dialog.updateVisibility();
  }
}
