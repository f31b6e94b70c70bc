/*
 * Handles a pick in the size dialog. If the picked text differs from the button, it shows the new
 * text, applies a size-only change parsed as a float and updates the panel's cached attributes.
 * The dialog closes in either case.
 */
package unnamed;

import android.content.DialogInterface;

final class FontSizeSelectListener implements DialogInterface.OnClickListener {
	
	private FontSizeClickListener parent;
	
	FontSizeSelectListener(FontSizeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		String newFontSize = parent.panel.fontSizes[item];
		if (!newFontSize.equals(parent.panel.fontSizeButton.getText())) {
            parent.panel.fontSizeButton.setText(newFontSize);
            TextFormatOptions newAttrib = FontFormatPanel.newAttributes();
            newAttrib.fontSize = Float.valueOf(newFontSize);
            parent.panel.attributes.fontSize = Float.valueOf(newFontSize);
            parent.panel.listener.apply(newAttrib);
        }
        dialog.dismiss();
	}

}
