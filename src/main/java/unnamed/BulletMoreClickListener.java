/*
 * Opens the toolbox list menu in mode 0 with the current list type, and the panel's
 * FormatChangeListener receives the choice.
 */
package unnamed;

import android.view.View;

final class BulletMoreClickListener implements View.OnClickListener {

	private ParagraphAlignmentPanel panel;

	BulletMoreClickListener(ParagraphAlignmentPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.toolbox.showListMenu(0, panel.listType, panel.formatChangeListener);
	}
}
