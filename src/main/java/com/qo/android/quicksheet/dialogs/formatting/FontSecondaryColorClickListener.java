/*
 * On click, opens a color picker that starts at the dialog's current secondary color and hands
 * this handler to a FontSecondaryColorListener, which receives the result. dialog and button are
 * public final fields, readable by anything that holds this handler.
 */
package com.qo.android.quicksheet.dialogs.formatting;

import android.view.View;

import com.qo.android.dialogs.ColorPickerDlg2;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;

import unnamed.FontFormatDialog;
import unnamed.FontSecondaryColorListener;

public class FontSecondaryColorClickListener implements View.OnClickListener
{
    public final FontFormatDialog dialog;
    public final QOCenterFilledButtonView button;

    public FontSecondaryColorClickListener(FontFormatDialog dialog, QOCenterFilledButtonView button)
    {
        this.dialog = dialog;
        this.button = button;
    }

    public void onClick(View v)
    {
        (new ColorPickerDlg2(dialog.context, new FontSecondaryColorListener(this), dialog.secondaryColor.intValue())).show();
    }
}
