/*
 * Confirms the edit dialog: passes the EditText's current text to the receiver, dismisses the held
 * dialog, tells Quickpoint the dialog closed, refreshes the presenter and clears the undo history.
 * All five collaborators come from the constructor and must be non-null before a click.
 */
package com.qo.android.quickpoint.dialogs;

import android.view.View;
import android.widget.EditText;

import com.qo.android.quickpoint.Quickpoint;

import unnamed.EditDialogHolder;
import unnamed.EditPresenter;
import unnamed.TextReceiver;
import unnamed.UndoManager;

public class QPEditDialog$2 implements View.OnClickListener {
	private EditDialogHolder dialogHolder;

	private TextReceiver textReceiver;

	private EditText editText;

	private Quickpoint quickpoint;

	private EditPresenter presenter;

	public QPEditDialog$2(EditDialogHolder dialogHolder, TextReceiver textReceiver, EditText editText, Quickpoint quickpoint, EditPresenter presenter) {
        this.dialogHolder = dialogHolder;
        this.textReceiver = textReceiver;
        this.editText = editText;
        this.quickpoint = quickpoint;
        this.presenter = presenter;
	}

	@Override
	public void onClick(View view) {
		textReceiver.applyText(this.editText.getText());
		this.dialogHolder.dialog.dismiss();
		quickpoint.onEditDialogClosed(true);
		presenter.refresh();
		// as the phone's edit dialog does: the text change is no undo step, so the history goes
		UndoManager.getInstance().clear();
	}
}
