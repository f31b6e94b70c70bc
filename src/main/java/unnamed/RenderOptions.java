package unnamed;

/**
 * How a slide is to be drawn (editor state and caret), handed to the slide's render call.
 */
public class RenderOptions {
	private boolean controlsVisible;
	private float rotationAngle;
	private boolean selecting;

	/** Whether the view's controls (the slideshow's slide number) are drawn. */
	public final void setControlsVisible(boolean visible) {
		controlsVisible = visible;
	}

	public final boolean isControlsVisible() {
		return controlsVisible;
	}

	/** The angle, in degrees, that the selection's rotation handle is drawn turned by. */
	public final void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/** Text picked by drags extends a selection from here on. */
	public final void startTextSelection() {
		selecting = true;
	}

	public final void clearSelection() {
		selecting = false;
	}

	public final void exitSelectionMode() {
		selecting = false;
	}
}
