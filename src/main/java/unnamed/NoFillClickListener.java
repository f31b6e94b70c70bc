/*
 * Removes a shape's fill: the button shows the fallback color while the shape action receives
 * Color.TRANSPARENT.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

final class NoFillClickListener implements View.OnClickListener {

	private ShapeFormatPanel shapePanel;

	NoFillClickListener(ShapeFormatPanel shapePanel_l) {
		shapePanel = shapePanel_l;
	}

	@Override
	public final void onClick(View v) {
		shapePanel.fillColorButton.setColor(12566463);
		shapePanel.shapeListener.applyAction(Color.TRANSPARENT);
	}
}
