/*
 * Shows a single-choice dialog of the panel's available font names, sorted alphabetically, with
 * the button's current font preselected. FontNameSelectListener receives the same sorted array, so
 * a clicked index maps back to the name that was displayed.
 */
package unnamed;

import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.Iterator;

final class FontNameClickListener implements View.OnClickListener {
	
	final FontFormatPanel panel;
	
	FontNameClickListener(FontFormatPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		// Copies the set into an array so it can be sorted and indexed by dialog position.
		String[] names = new String[panel.availableFonts.size()];
		int counter = 0;
		for (Iterator it = panel.availableFonts.iterator(); it.hasNext(); counter++) {
			names[counter] = (String) it.next();
		}
		
		Arrays.sort(names);
		ArrayAdapter adapter = new ArrayAdapter(panel.context, android.R.layout.simple_spinner_dropdown_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.context);
		String currentFontName = (String) panel.fontNameButton.getText();
		int currentIndex = 0;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(currentFontName)) {
				currentIndex = i;
				break;
			}
		}
		
		// Empty button text preselects nothing (-1). A name that is not in the list falls back to
		// index 0.
		int selectedFont = panel.fontNameButton.getText().equals("") ? -1 : currentIndex;
		builder.setSingleChoiceItems(adapter, selectedFont, new FontNameSelectListener(this, names)).show();
		Logger.getLogger().log((new StringBuilder("TESTPOINT: Font Face dialog is opened [")).append(panel.fontNameButton.getText()).append("]").toString());
	}

}
