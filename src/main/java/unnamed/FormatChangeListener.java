/*
 * Applies a list type picked from the list menu: it stores the type, keeps non-zero types in
 * lastListType, syncs the buttons and notifies the listener.
 */
package unnamed;

final class FormatChangeListener implements FormatChangeCallback {

	private ParagraphAlignmentPanel panel;

	FormatChangeListener(ParagraphAlignmentPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onFormatChanged(int type) {
		panel.listType = type;
		if (panel.listType != 0) {
			panel.lastListType = panel.listType;
		}
		panel.updateListButtons();
		panel.listener.onListTypeChanged(type);
	}

}
