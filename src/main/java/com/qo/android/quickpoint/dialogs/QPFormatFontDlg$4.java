/*
 * Opens a font color picker seeded with the owner's font color, or 0 when none is set, under the
 * localized "pick_color" title. The callback receives this listener, whose public owner and
 * colorButton fields must be set before a click.
 */
package com.qo.android.quickpoint.dialogs;

import android.content.Context;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.ColorPickerDlg2;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;

import unnamed.FontColorPickerCallback;
import unnamed.FormatColors;

public class QPFormatFontDlg$4 implements View.OnClickListener {
	public FormatColors owner;

	public QOCenterFilledButtonView colorButton;

	@Override
	public void onClick(View v) {
		Context ctx = v.getContext();
		new ColorPickerDlg2(ctx, new FontColorPickerCallback(this),
				this.owner.fontColor != null ? this.owner.fontColor.intValue() : 0, ctx.getString(ResourceHelper.getStringId("pick_color"))).show();
	}
}
