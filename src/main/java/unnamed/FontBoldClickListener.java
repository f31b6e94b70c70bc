/*
 * Toggles bold: sends an options object whose only non-null field is bold to the panel's applier,
 * and copies the same value into the panel's cached attributes.
 */
package unnamed;

import android.view.View;

final class FontBoldClickListener implements View.OnClickListener {
	
	private FontFormatPanel panel;
	
	FontBoldClickListener(FontFormatPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View view) {
		TextFormatOptions newAttrib = FontFormatPanel.newAttributes();
		newAttrib.bold = panel.boldButton.isChecked();
		panel.attributes.bold = panel.boldButton.isChecked();
		panel.listener.apply(newAttrib);
	}

}
