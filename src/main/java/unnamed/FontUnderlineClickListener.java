package unnamed;

import android.view.View;

/**
 * Sends only the underline change and keeps the panel's stored attributes matching the button
 * state.
 */
final class FontUnderlineClickListener implements View.OnClickListener {
	
	private FontFormatPanel panel;
	
	FontUnderlineClickListener(FontFormatPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View view) {
		TextFormatOptions newAttrib = FontFormatPanel.newAttributes();
        newAttrib.underline = panel.underlineButton.isChecked();
        panel.attributes.underline = panel.underlineButton.isChecked();
        panel.listener.apply(newAttrib);
	}

}
