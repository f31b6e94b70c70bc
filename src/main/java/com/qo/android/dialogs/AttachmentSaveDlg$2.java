/*
 * Cancel listener that only dismisses the save dialog through the shared SaveHandler, without
 * saving.
 */
package com.qo.android.dialogs;

import android.view.View;

import unnamed.SaveHandler;

public class AttachmentSaveDlg$2 implements View.OnClickListener {

	private SaveHandler saveHandler;

	public AttachmentSaveDlg$2(SaveHandler saveHandler) {
		this.saveHandler = saveHandler;
	}

	@Override
	public void onClick(View v) {
		saveHandler.dismiss();
	}
}
