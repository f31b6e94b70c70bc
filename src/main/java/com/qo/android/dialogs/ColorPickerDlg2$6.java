/*
 * Palette tab listener: sets the dialog's mode to 0 and calls updateVisibility to show the palette
 * grid.
 */
package com.qo.android.dialogs;

import android.view.View;

class ColorPickerDlg2$6
  implements View.OnClickListener
{
  private ColorPickerDlg2 dialog;

  ColorPickerDlg2$6(ColorPickerDlg2 dialog)
  {
    this.dialog = dialog;
  }

  public void onClick(View v)
  {
    dialog.mode = 0;
    dialog.updateVisibility();
  }
}
