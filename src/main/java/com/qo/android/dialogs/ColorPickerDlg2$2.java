/*
 * Item-click listener that ColorPickerDlg2 registers on its palette grid. It keeps a reference to
 * the dialog.
 */
package com.qo.android.dialogs;

import android.view.View;
import android.widget.AdapterView;

class ColorPickerDlg2$2
  implements AdapterView.OnItemClickListener
{
  private ColorPickerDlg2 dialog;

  ColorPickerDlg2$2(ColorPickerDlg2 dialog)
  {
    this.dialog = dialog;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
  }
}
