/*
 * Opens the toolbox color picker in fill mode, preset to the selected shape's current fill, with
 * the shape panel registered to receive the chosen color.
 */
package unnamed;

import com.qo.logger.Logger;
import android.view.View;

import org.apache.poi.xslf.usermodel.AbstractShape;

final class FillColorClickListener implements View.OnClickListener {

	private ShapeFormatPanel shapePanel;

	FillColorClickListener(ShapeFormatPanel shapePanel_l) {
		shapePanel = shapePanel_l;
	}

	@Override
	public final void onClick(View v) {

		/** Getting the current fill color, light gray when none is set */
		ColorValues fc = ((AbstractShape) (shapePanel.shape)).getColorValues();
		// 12566463 is the same fallback value that NoFillClickListener puts on the button.
		int currentColor = fc.fillColor != null ? fc.fillColor : 12566463;

		// Without a picker host, only the log line runs.
		if (shapePanel.colorPickerHost != null) {
			shapePanel.colorPickerHost.reset();
			shapePanel.colorPickerHost.setColorListener(shapePanel);
			shapePanel.colorPickerHost.setColorMode(ColorMode.FILL);
			shapePanel.colorPickerHost.setColor(currentColor);
			shapePanel.colorPickerHost.show();
		}

		Logger.getLogger().log("TESTPOINT: Font Color dialog is opened [" + currentColor + "]");
	}
}
