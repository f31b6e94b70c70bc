/*
 * Builds a rename dialog for an account. The given edit text is prefilled with the account's
 * current display name, OK runs the caller's listener, and Cancel hides the keyboard and dismisses
 * the dialog.
 */
package com.lormelio.mx;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.engine.remote.Account;

import unnamed.ClickFeedback;
import unnamed.DialogHelper;

public class MxDialogFactory {
	public static Dialog buildRenameDialog(Context context, final Account account, View renameView, final EditText renameEditText, DialogInterface.OnClickListener ok){
		final String originalName = account.getDisplayName(context);

		Dialog renameDialog = DialogHelper.createBuilder(context).setView(renameView).setTitle(ResourceHelper.getStringId("dlg_title_rename")).
				setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), ok).
				setNegativeButton(ResourceHelper.getStringId("format_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which){
						ClickFeedback.getInstance();
						ClickFeedback.hideKeyboard(renameEditText);
						dialog.dismiss();
					}
				}).create();
		renameEditText.setText(originalName);
		// The keyboard is requested 200 ms later through the view's message queue; the returned
		// dialog is not yet shown, so the caller must show it.
		renameView.postDelayed(new Runnable() {
			public final void run(){
            	ClickFeedback.getInstance();
            	ClickFeedback.showKeyboard(renameEditText);
			}
		}, 200L);
		return renameDialog;		
	}
}
