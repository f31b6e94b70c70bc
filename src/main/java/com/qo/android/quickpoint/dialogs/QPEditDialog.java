package com.qo.android.quickpoint.dialogs;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickpoint.Quickpoint;

import org.apache.poi.xslf.usermodel.AbstractShape;

import unnamed.CursorPosition2;
import unnamed.EditDialogHolder;
import unnamed.EditPresenter;
import unnamed.TextReceiver;

/**
 * Full-screen dialog that edits the text of a shape, spans (bold, italic, size, color...) and
 * all: Save hands it to the receiver, Cancel drops it.
 */
public class QPEditDialog extends EditDialogHolder {
	private final EditText editText;
	private final TextReceiver receiver;
	/** The shape whose text is edited. */
	public AbstractShape editedShape;

	public QPEditDialog(Quickpoint quickpoint, TextReceiver receiver, EditPresenter presenter, CharSequence text) {
		View view = LayoutInflater.from(quickpoint).inflate(ResourceHelper.getLayoutId("dlg_qp_edit"), null);
		this.receiver = receiver;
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

	public final AbstractShape getEditedShape() {
		return editedShape;
	}

	/** The paragraph and offset of the cursor (the selection's start). */
	public final CursorPosition2 getCursor() {
		String text = editText.getText().toString();
		int at = Math.max(0, editText.getSelectionStart());
		int paragraphStart = text.lastIndexOf('\n', at - 1) + 1;
		int paragraph = 0;
		for (int i = 0; i < paragraphStart; i++) {
			if (text.charAt(i) == '\n') {
				paragraph++;
			}
		}
		return new CursorPosition2(paragraph, at - paragraphStart);
	}

	public final boolean hasSelection() {
		return editText.getSelectionStart() != editText.getSelectionEnd();
	}

	/** Writes the text as it stands to the shape. */
	public final void commitText() {
		receiver.applyText(editText.getText());
	}

	/** Puts the cursor at a paragraph and offset (kept inside the text). */
	public final void setCursor(CursorPosition2 position) {
		String text = editText.getText().toString();
		int at = 0;
		for (int p = 0; p < position.paragraph && at >= 0; p++) {
			at = text.indexOf('\n', at) < 0 ? -1 : text.indexOf('\n', at) + 1;
		}
		editText.setSelection(at < 0 ? text.length() : Math.min(text.length(), at + position.offset));
	}

	public final void show() {
		dialog.show();
	}
}
