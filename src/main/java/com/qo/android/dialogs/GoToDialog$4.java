/*
 * Click listener that hands the action to the host's goTo method.
 */
package com.qo.android.dialogs;

import android.view.View;

import unnamed.GoToDialogHost;

public class GoToDialog$4 implements View.OnClickListener {

	private GoToDialogHost host;

	public GoToDialog$4(GoToDialogHost host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.goTo();
	}
}
