/*
 * Handles a pick in the font name dialog. It shows a font warning for the old and new names; when
 * the name differs, it updates the button, applies a typeface-only change and updates the panel's
 * cached attributes. The dialog closes in either case.
 */
package unnamed;

import android.content.DialogInterface;

import com.qo.android.quickcommon.OfficeActivity;
import com.qo.android.quickpoint.Quickpoint;

final class FontNameSelectListener implements DialogInterface.OnClickListener {
	
	private FontNameClickListener parent;
	private String[] fontNames;
	
	FontNameSelectListener(FontNameClickListener parent, String fonts[]) {
		this.parent = parent;
		this.fontNames = fonts;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		String newFontName = fontNames[item];
		OfficeActivity.showFontWarning(Quickpoint.getInstance(), parent.panel.fontNameButton.getText().toString(), newFontName);
		// Picking the font already shown sends no change to the applier.
		if (!newFontName.equals(parent.panel.fontNameButton.getText())) {
			parent.panel.fontNameButton.setText(newFontName);
			TextFormatOptions newAttrib = FontFormatPanel.newAttributes();
            newAttrib.typeface = (String) parent.panel.fontNameButton.getText();
            parent.panel.attributes.typeface = (String) parent.panel.fontNameButton.getText();
            parent.panel.listener.apply(newAttrib);
		}
		dialog.dismiss();
	}
}
