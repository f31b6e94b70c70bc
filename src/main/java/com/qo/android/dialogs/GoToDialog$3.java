/*
 * Click listener that dismisses the dialog held in the GoToDialogHost's dialog field.
 */
package com.qo.android.dialogs;

import android.view.View;

import unnamed.GoToDialogHost;

public class GoToDialog$3 implements View.OnClickListener {

	private GoToDialogHost host;

	public GoToDialog$3(GoToDialogHost host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.dialog.dismiss();
	}
}
