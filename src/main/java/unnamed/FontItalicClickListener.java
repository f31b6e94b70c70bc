/*
 * Toggles italic: sends an options object whose only non-null field is italic to the panel's
 * applier, and copies the same value into the panel's cached attributes.
 */
package unnamed;

import android.view.View;

final class FontItalicClickListener implements View.OnClickListener {
	
	private FontFormatPanel panel;
	
	FontItalicClickListener(FontFormatPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onClick(View view) {
        TextFormatOptions newAttrib = FontFormatPanel.newAttributes();
        newAttrib.italic = panel.italicButton.isChecked();
        panel.attributes.italic = panel.italicButton.isChecked();
        panel.listener.apply(newAttrib);
	}

}
