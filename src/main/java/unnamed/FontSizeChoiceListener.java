/*
 * Handles a pick in the size list. The size text at index which is shown in the tab and parsed to
 * a Float for the tab's state. It is then sent alone in a new FontStyleState to the style
 * listener.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickpoint.smtoolbox.FontFormatTab$6;

/** The size chosen in the font tab's size list: shown in the tab and applied to the text. */
public final class FontSizeChoiceListener implements DialogInterface.OnClickListener {
	private final FontFormatTab$6 owner;

	public FontSizeChoiceListener(FontFormatTab$6 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FontFormatTab tab = owner.tab;
		String size = tab.fontSizes[which];
		tab.fontSizeField.setText(size);
		// Float.valueOf throws NumberFormatException for text that is not a number; that happens
		// before the listener is told.
		tab.styleState.size = Float.valueOf(size);
		FontStyleState state = FontFormatTab.newStyleState();
		state.size = Float.valueOf(size);
		tab.styleListener.onStyleChanged(state);
		dialog.dismiss();
	}
}
