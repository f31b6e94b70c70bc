/*
 * Holds the drawing and touch state of one selection handle and draws it as a line rotated by the
 * current angle, with the drag-handle bitmap at one end. The top handle uses angle as it is; the
 * bottom one adds 180 degrees, so one angle points the two handles in opposite directions.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

final class SelectionHandle {

	int									angle;
	Interpolator						interpolator;

	float []							startPosition;
	float []							endPosition;
	boolean								visible;
	boolean								dragging;
	boolean								pressed;
	final SelectionController owner;
	
	private SelectionHandle(SelectionController owner) {
		this.owner = owner;
		visible = false;
		dragging = false;
		pressed = false;
	}

	SelectionHandle(SelectionController owner, byte unused) {
		this(owner);
	}

	final void draw(float pos[], boolean isTop, Canvas canvas) {
		// The line's half-length is (pos[2] + handleHeight) / 2. Its centre is that far above
		// pos[1] + pos[2] for the top handle, or that far below pos[1] for the bottom one.
		float selectionHeight = (pos[2] + owner.handleHeight) / 2;
		int coordAngle = isTop ? angle : angle + 180;
		float x = pos[0], y = pos[1] + (isTop ? pos[2] - selectionHeight : selectionHeight);
		// Degrees become radians; at 0 the line is level and at 90 upright, and yOffset is applied
		// with flipped sign because screen y grows downward.
		float xOffset = (float) ((selectionHeight) * Math.cos(coordAngle * Math.PI / 180));
		float yOffset = (float) ((selectionHeight) * Math.sin(coordAngle * Math.PI / 180));
		LayoutUtils.drawLine(x - xOffset, y + yOffset, x + xOffset, y - yOffset, canvas, owner.paint, owner.paint.getColor());
		// Centres the bitmap on the endpoint (x - xOffset, y + yOffset) by shifting it back by
		// handleHalfWidth.
		canvas.drawBitmap(owner.dragHandleBitmap, x - xOffset - owner.handleHalfWidth, y + yOffset - owner.handleHalfWidth, null);
	}
}
