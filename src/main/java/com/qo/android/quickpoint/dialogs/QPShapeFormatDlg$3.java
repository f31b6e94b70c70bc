/*
 * Opens a shape color picker seeded with the owner's shape color, or 0 when none is set, under the
 * localized "pick_color" title. The callback receives this listener, whose public owner and
 * colorButton fields must be set before a click.
 */
package com.qo.android.quickpoint.dialogs;

import android.content.Context;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.dialogs.ColorPickerDlg;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;

import unnamed.ColorPickerCallback;
import unnamed.FormatColors;

public class QPShapeFormatDlg$3 implements View.OnClickListener {
	public FormatColors owner;

	public QOCenterFilledButtonView colorButton;

	@Override
	public void onClick(View v) {
		Context ctx = v.getContext();
		new ColorPickerDlg(ctx, new ColorPickerCallback(this), this.owner.shapeColor != null ? this.owner.shapeColor.intValue() : 0, ctx
				.getString(ResourceHelper.getStringId("pick_color")))
				.show();
	}
}
