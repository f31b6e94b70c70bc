/*
 * Handles a pick in the face list. The name at index which goes into the tab's field and its
 * remembered state. A fresh FontStyleState carrying only that face then goes to the tab's style
 * listener, and the dialog is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickpoint.smtoolbox.FontFormatTab$5;

/** The face chosen in the font tab's face list: shown in the tab and applied to the text. */
public final class FontFaceChoiceListener implements DialogInterface.OnClickListener {
	private final FontFormatTab$5 owner;
	private final String[] faces;

	public FontFaceChoiceListener(FontFormatTab$5 owner, String[] faces) {
		this.owner = owner;
		this.faces = faces;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FontFormatTab tab = owner.tab;
		tab.fontFaceField.setText(faces[which]);
		tab.styleState.face = faces[which];
		// A new state has only face set, so the listener changes the face and leaves the other
		// attributes as they are.
		FontStyleState state = FontFormatTab.newStyleState();
		state.face = faces[which];
		tab.styleListener.onStyleChanged(state);
		dialog.dismiss();
	}
}
