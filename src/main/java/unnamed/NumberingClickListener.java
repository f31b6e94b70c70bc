/*
 * Toggles numbering. Checking restores the last numbered type (type 101 if there is none) and
 * unchecks bullets. Unchecking sets type 0, and the listener is told the result either way.
 */
package unnamed;

import android.view.View;

final class NumberingClickListener implements View.OnClickListener {

	private ParagraphAlignmentPanel panel;

	NumberingClickListener(ParagraphAlignmentPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		if (panel.numberingButton.isChecked()) {
			panel.lastListType = IntentUtils.isNumberedList(panel.lastListType) ? panel.lastListType : 101;
			panel.listType = panel.lastListType;
			panel.bulletButton.setChecked(false);
		}
		else {
			panel.listType = 0;
		}
		panel.listener.onListTypeChanged(panel.listType);
	}

}
