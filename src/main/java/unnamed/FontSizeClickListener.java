/*
 * Opens a single-choice dialog of font sizes with the button's current size preselected.
 * FontSizeSelectListener resolves the chosen index against panel.fontSizes, which this method may
 * first extend.
 */
package unnamed;

import com.qo.logger.Logger;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FontSizeClickListener implements View.OnClickListener {
	
	final FontFormatPanel panel;
	
	FontSizeClickListener(FontFormatPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		// Empty text, which bindAttributes shows for a null or zero size, skips the merge and
		// preselects nothing.
		if (panel.fontSizeButton.getText().toString().length() > 0) {
			boolean found = false;
			// Sizes are compared as numbers, so button text "12" matches a preset "12.0".
			Double currentFontSize = new Double(panel.fontSizeButton.getText().toString());
			for (String fontSize : panel.fontSizes) {
				if (new Double(fontSize).equals(currentFontSize)) {
					found = true;
					break;
				}
			}

			// A size that is not among the presets is added to the sorted list
			if (!found) {
				List fontSizeList = new ArrayList();
				for (String s : panel.fontSizes) {
					fontSizeList.add(new Double(s));
				}

				fontSizeList.add(new Double(panel.fontSizeButton.getText().toString()));
				Collections.sort(fontSizeList);
				// The merged list replaces panel.fontSizes, so the custom size stays in later
				// dialogs. Every entry is reformatted with sizeFormat; for example, presets 10,
				// 12, 14 plus 13.5 become "10", "12", "13.5", "14".
				panel.fontSizes = new String[fontSizeList.size()];
				for (int i = 0; i < fontSizeList.size(); i++) {
					Double fontSize = (Double) fontSizeList.get(i);
					panel.fontSizes[i] = panel.sizeFormat.format(fontSize);
				}
			}
		}

		ArrayAdapter adapter = new ArrayAdapter(panel.context, android.R.layout.simple_spinner_dropdown_item, panel.fontSizes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.context);
		String currentFontSizeText = (String) panel.fontSizeButton.getText();
		int currentIndex = 0;
		// Matching here is by text; when nothing matches, index 0 stays selected.
		for (int i = 0; i < panel.fontSizes.length; i++) {
			if (panel.fontSizes[i].equals(currentFontSizeText)) {
				currentIndex = i;
				break;
			}
		}
		
		int selectedItem = panel.fontSizeButton.getText().equals("") ? -1 : currentIndex;
		builder.setSingleChoiceItems(adapter, selectedItem, new FontSizeSelectListener(this)).show();
		Logger.getLogger().log((new StringBuilder("TESTPOINT: Font Size dialog is opened [")).append(panel.fontSizeButton.getText()).append("]").toString());
	}

}
