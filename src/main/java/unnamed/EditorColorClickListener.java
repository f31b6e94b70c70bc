/*
 * Opens the font color picker when the color button is clicked, starting from the color the button
 * currently shows.
 */
package unnamed;

import android.view.View;

final class EditorColorClickListener implements View.OnClickListener {
	
	private FontFormatPanel panel;
	
	EditorColorClickListener(FontFormatPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		if (panel.editor != null) {
			panel.editor.resetColorPicker();
			// Registering the panel routes the picker's choices to FontFormatPanel.onColorChanged,
			// which applies them.
			panel.editor.setColorSelectionListener(panel);
			panel.editor.setColorMode(ColorMode.FONT);
			panel.editor.setPickerColor(panel.colorButton.getColor());
			panel.editor.showColorPicker();
		}
	}

}
