package com.qo.android.dialogs;

import android.view.View;

/**
 * Recent button: switches to mode 2.
 */
class ColorPickerDlg2$8
  implements View.OnClickListener
{
  private ColorPickerDlg2 dialog;

  ColorPickerDlg2$8(ColorPickerDlg2 paramColorPickerDlg2)
  {
    dialog = paramColorPickerDlg2;
  }

  public void onClick(View paramView)
  {
    dialog.mode = 2;
    dialog.updateVisibility();
  }
}
