/*
 * Opens the toolbox list menu in mode 1 with the current list type, and the panel's
 * FormatChangeListener receives the choice.
 */
package unnamed;

import android.view.View;

final class NumberingMoreClickListener implements View.OnClickListener {

	private ParagraphAlignmentPanel panel;

	NumberingMoreClickListener(ParagraphAlignmentPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.toolbox.showListMenu(1, panel.listType, panel.formatChangeListener);
	}
}
