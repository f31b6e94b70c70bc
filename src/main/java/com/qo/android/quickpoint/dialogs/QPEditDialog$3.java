/*
 * Cancels the edit dialog by dismissing it and telling Quickpoint it closed, without applying
 * text, refreshing or touching undo history.
 */
package com.qo.android.quickpoint.dialogs;

import android.view.View;

import com.qo.android.quickpoint.Quickpoint;

import unnamed.EditDialogHolder;

public class QPEditDialog$3 implements View.OnClickListener {
	private EditDialogHolder dialogHolder;

	private Quickpoint quickpoint;

	public QPEditDialog$3(EditDialogHolder dialogHolder, Quickpoint quickpoint) {
        this.dialogHolder = dialogHolder;
        this.quickpoint = quickpoint;
	}

	@Override
	public void onClick(View view) {
		this.dialogHolder.dialog.dismiss();
		quickpoint.onEditDialogClosed(true);
	}
}
