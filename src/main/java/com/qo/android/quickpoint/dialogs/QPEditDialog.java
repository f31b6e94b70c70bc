package com.qo.android.quickpoint.dialogs;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickpoint.Quickpoint;

import unnamed.EditDialogHolder;
import unnamed.EditPresenter;
import unnamed.TextReceiver;

/**
 * Full-screen dialog that edits the text of a shape, spans (bold, italic, size, color...) and
 * all: Save hands it to the receiver, Cancel drops it.
 */
public class QPEditDialog extends EditDialogHolder {
	private final EditText editText;

	public QPEditDialog(Quickpoint quickpoint, TextReceiver receiver, EditPresenter presenter, CharSequence text) {
		View view = LayoutInflater.from(quickpoint).inflate(ResourceHelper.getLayoutId("dlg_qp_edit"), null);
		editText = (EditText) view.findViewById(ResourceHelper.getViewId("edit_text"));
		editText.setText(text);
		editText.setSelection(editText.length());
		Button save = (Button) view.findViewById(ResourceHelper.getViewId("save_button"));
		Button cancel = (Button) view.findViewById(ResourceHelper.getViewId("cancel_button"));
		save.setOnClickListener(new QPEditDialog$2(this, receiver, editText, quickpoint, presenter));
		cancel.setOnClickListener(new QPEditDialog$3(this, quickpoint));
		dialog = new Dialog(quickpoint, android.R.style.Theme_NoTitleBar);
		dialog.setContentView(view);
	}

	public final EditText getEditText() {
		return editText;
	}

	public final void show() {
		dialog.show();
	}
}
