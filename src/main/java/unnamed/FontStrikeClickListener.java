package unnamed;

import android.view.View;

/**
 * The strike button's state travels in the shadow field, both in the sent change and in the stored
 * attributes.
 */
final class FontStrikeClickListener implements View.OnClickListener {
	
	private FontFormatPanel panel;
	
	FontStrikeClickListener(FontFormatPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		final TextFormatOptions newAttrib = FontFormatPanel.newAttributes();
        newAttrib.strikethrough = panel.strikeButton.isChecked();
        panel.attributes.strikethrough = panel.strikeButton.isChecked();
        panel.listener.apply(newAttrib);
	}

}
