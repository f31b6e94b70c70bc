/*
 * The constructor shows the shape's current fill on a colour button, which is the dialog's only
 * view, and hooks a listener to it; the OK handler reads the inherited shapeColor and hands it to
 * quickpoint.onFillColorChanged.
 */
package com.qo.android.quickpoint.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.ui.QOCenterFilledButtonView;
import com.qo.android.quickpoint.Quickpoint;

import org.apache.poi.xslf.usermodel.AbstractShape;

import unnamed.FormatColors;

/**
 * The format dialog of the selected shape: its fill colour (the colour button opens the colour
 * picker); OK fills the shape with the colour picked, when one was.
 */
public class QPShapeFormatDlg extends FormatColors {
	private final AlertDialog dialog;
	final QOCenterFilledButtonView colorButton;

	public QPShapeFormatDlg(final Quickpoint quickpoint, AbstractShape shape) {
		colorButton = new QOCenterFilledButtonView(quickpoint);
		colorButton.setText(ResourceHelper.getStringId("pick_color"));
		// A shape with no fill colour shows as 0 on the button.
		colorButton.setFillColor(shape.getFillColor() == null ? 0 : shape.getFillColor().intValue());
		QPShapeFormatDlg$3 pickColor = new QPShapeFormatDlg$3();
		pickColor.owner = this;
		pickColor.colorButton = colorButton;
		colorButton.setOnClickListener(pickColor);
		dialog = new AlertDialog.Builder(quickpoint)
				.setTitle(ResourceHelper.getStringId("menu_dlg_shape_format"))
				.setView(colorButton)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// While shapeColor is still null, OK changes nothing.
						if (shapeColor != null) {
							quickpoint.onFillColorChanged(shapeColor.intValue());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	public final AlertDialog getDialog() {
		return dialog;
	}

	public final void show() {
		dialog.show();
	}
}
