package com.qo.android.dialogs;

import android.view.View;

/**
 * More button: switches to mode 1, the free picker.
 */
class ColorPickerDlg2$7
  implements View.OnClickListener
{
  private ColorPickerDlg2 dialog;

  ColorPickerDlg2$7(ColorPickerDlg2 paramColorPickerDlg2)
  {
    dialog = paramColorPickerDlg2;
  }

  public void onClick(View paramView)
  {
    dialog.mode = 1;
    dialog.updateVisibility();
  }
}
