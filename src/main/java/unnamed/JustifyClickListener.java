/*
 * On each tap, copies the justify button's checked state into the alignment view.
 */
package unnamed;

import android.view.View;

final class JustifyClickListener implements View.OnClickListener {

	private ParagraphAlignmentPanel panel;

	JustifyClickListener(ParagraphAlignmentPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.alignmentView.setJustified(panel.justifyButton.isChecked());
	}
}
