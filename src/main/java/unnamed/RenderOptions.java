package unnamed;

import com.qo.android.quickpoint.SlideView;

import org.apache.poi.xslf.usermodel.Frame;

/**
 * How a slide is to be drawn (editor state and caret), handed to the slide's render call.
 */
public class RenderOptions {
	private final SlideView view;
	private CursorPosition2 cursor;
	private boolean pending;
	private boolean controlsVisible;
	private float rotationAngle;
	private boolean selecting;
	private CursorPosition2 selectionStart;

	public RenderOptions() {
		this(null);
	}

	/** The options of a slide view, for its slide's shapes. */
	public RenderOptions(SlideView view) {
		this.view = view;
	}

	/** The options are the editor of the view's shape text: they know the shape it works on. */
	public final RenderOptions getEditor() {
		return this;
	}

	/** The id of the shape that the view's slide has selected (the one whose text is edited), 0 for none. */
	public final int getSelectedShapeId() {
		Frame frame = view == null || view.getSlide() == null ? null : view.getSlide().getShapeTree().getSelectedFrame();
		return frame == null ? 0 : frame.a_27();
	}

	/** Whether text typed into the view waits to be written into its shape (the edit dialog writes its own). */
	public final boolean hasPendingChanges() {
		return pending;
	}

	public final void commit() {
		pending = false;
	}

	/** Where the text cursor stands in the edited shape. */
	public final void setCursorPosition(CursorPosition2 position) {
		cursor = position;
	}

	/** Where the text cursor stands, at the start of the text when it was never set. */
	public final CursorPosition2 getCursor() {
		return cursor != null ? cursor : new CursorPosition2(0, 0);
	}

	/** Whether the cursor is drawn: the view shows it. */
	public final boolean isCursorVisible() {
		return view != null && SlideView.isCursorVisible(view);
	}

	/** Whether text is picked from the cursor on (a selection drawn from start to end). */
	public final boolean hasSelection() {
		return selecting && selectionStart != null;
	}

	/** Where the picked text starts: where the cursor stood when picking started. */
	public final CursorPosition2 getSelectionStart() {
		return selectionStart;
	}

	/** Where the picked text ends: at the cursor. */
	public final CursorPosition2 getSelectionEnd() {
		return getCursor();
	}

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
		selectionStart = getCursor();
	}

	public final void clearSelection() {
		selecting = false;
	}

	public final void exitSelectionMode() {
		selecting = false;
	}
}
