/*
 * Toggles bullets. Checking restores the last bullet type (type 1 if there is none) and unchecks
 * numbering. Unchecking sets type 0, and the listener is told the result either way.
 */
package unnamed;

import android.view.View;

final class BulletClickListener implements View.OnClickListener {

	private ParagraphAlignmentPanel panel;

	BulletClickListener(ParagraphAlignmentPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		if (panel.bulletButton.isChecked())
		{
			panel.lastListType = IntentUtils.isBulletList(panel.lastListType) ? panel.lastListType : 1;
			panel.listType = panel.lastListType;

			panel.numberingButton.setChecked(false);
		}
		else
		{
			panel.listType = 0;
		}
		panel.listener.onListTypeChanged(panel.listType);
	}
}
