/*
 * Relays preview and size events from the table grid to the panel's listener, and keeps the
 * panel's column and row widgets in step with size changes.
 */
package unnamed;

final class InsertTableGridListener implements InsertTableListener {
	 InsertTableGridListener(InsertTablePanel panel) {
		 this.panel = panel;
	 }

	@Override
	public final void onPreviewEnd() {
		if (this.panel.listener != null)
			this.panel.listener.onPreviewEnd();
	}

	public final void onPreviewStart() {
		if (this.panel.listener != null)
			this.panel.listener.onPreviewStart();
	}

	public final void onSizeChanged(int cols, int rows) {
		// The widgets are updated before the listener hears, and they are updated even when no
		// listener is set.
		this.panel.columnsWidget.setValue(cols);
		this.panel.rowsWidget.setValue(rows);
		if (this.panel.listener != null)
			this.panel.listener.onSizeChanged(cols, rows);
	}

	private InsertTablePanel panel;
}
