/*
 * Item-click listener that ColorPickerDlg registers on its color grid. It keeps a reference to the
 * dialog it was created for.
 */
package com.qo.android.dialogs;

import android.view.View;
import android.widget.AdapterView;

class ColorPickerDlg$2
  implements AdapterView.OnItemClickListener
{
  private ColorPickerDlg dialog;

  ColorPickerDlg$2(ColorPickerDlg dialog)
  {
    this.dialog = dialog;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
  }
}
