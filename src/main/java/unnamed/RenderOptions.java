/*
 * Holds the per-view editing state that a slide's render call reads: the caret, an optional
 * selection anchor, the text body being typed into, visibility flags and the rotation handle's
 * angle. Caret and anchor are paragraph/offset pairs, and the selection spans from the anchor set
 * by startTextSelection to the current caret, in either order. deleteSelection and refreshText
 * change or redraw the typed text and set pending, which commit clears. When the view's context
 * implements Refreshable, that context becomes the refresher.
 */
package unnamed;

import com.qo.android.quickpoint.SlideView;

import org.apache.poi.xslf.usermodel.Frame;
import org.apache.poi.xslf.usermodel.Paragraph;

/**
 * How a slide is to be drawn (editor state and caret), handed to the slide's render call.
 */
public class RenderOptions {
	/**
	 * May be null when the no-argument constructor is used; every use below checks it first.
	 */
	private final SlideView view;
	/** Where the text cursor stands in the edited shape. */
	public CursorPosition2 cursor = new CursorPosition2(0, 0);
	/** The history that typing in place goes into. */
	public final UndoManager undoManager = UndoManager.getInstance();
	/** The text typed in place into the edited shape (TextInputListener edits it). */
	public ShapeTextBody textModel;
	/** Shows the edited text again after an edit: the editor of the view. */
	public Refreshable refreshable;
	private boolean editing;
	private boolean pending;
	private boolean cursorShown;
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
		// A null view leaves refreshable null, as does a context that does not implement
		// Refreshable.
		if (view != null && view.getContext() instanceof Refreshable) {
			refreshable = (Refreshable) view.getContext();
		}
	}

	/** The options are the editor of the view's shape text: they know the shape it works on. */
	public final RenderOptions getEditor() {
		return this;
	}

	/** The id of the shape that the view's slide has selected (the one whose text is edited), 0 for none. */
	public final int getSelectedShapeId() {
		// A null view or slide gives 0 instead of failing.
		Frame frame = view == null || view.getSlide() == null ? null : view.getSlide().getShapeTree().getSelectedFrame();
		return frame == null ? 0 : frame.getShapeId();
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
		// cursor is public and may be set to null; a fresh start position is then returned but not
		// stored.
		return cursor != null ? cursor : new CursorPosition2(0, 0);
	}

	/** Whether the cursor is drawn: the view's blinking cursor shows. */
	public final boolean isCursorVisible() {
		return cursorShown;
	}

	public final void setCursorShown(boolean shown) {
		cursorShown = shown;
	}

	/** Whether text is picked from the cursor on (a selection drawn from start to end). */
	public final boolean hasSelection() {
		// Both are needed: collapseSelection clears the flag and the anchor, clearSelection only
		// the flag.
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
		// The anchor is a new object, so syncCaret and other in-place changes to the caret do not
		// move the selection start.
		selectionStart = new CursorPosition2(getCursor().paragraph, getCursor().offset);
	}

	public final void clearSelection() {
		selecting = false;
	}

	public final void exitSelectionMode() {
		selecting = false;
	}

	/** Whether a step of typing is under way; typing ends it (what is typed next starts anew). */
	public final void setEditing(boolean editing) {
		this.editing = editing;
	}

	/** Keeps the cursor inside the typed text: at an existing paragraph, no further than its end. */
	public static void syncCaret(RenderOptions options, CursorPosition2 cursor) {
		// Clamps in place and reads options.textModel, which must be set. Example: with 3
		// paragraphs, paragraph 5 becomes 2, and offset 40 in a paragraph of 12 characters becomes
		// 12; negative values become 0.
		int count = options.textModel.getParagraphCount();
		cursor.paragraph = Math.max(0, Math.min(cursor.paragraph, count - 1));
		int length = options.textModel.getParagraph(cursor.paragraph).getText().length();
		cursor.offset = Math.max(0, Math.min(cursor.offset, length));
	}

	/** Removes the picked text from the typed text; the cursor goes where it began. */
	public final void deleteSelection() {
		CursorPosition2 from = selectionStart;
		CursorPosition2 to = cursor;
		// Orders the ends so that from comes first: anchor (2,5) with caret (1,3) swap, and the
		// deletion runs from (1,3) to (2,5).
		if (from.paragraph > to.paragraph || (from.paragraph == to.paragraph && from.offset > to.offset)) {
			from = cursor;
			to = selectionStart;
		}
		// Index 0 of the split (text before from) and index 1 of the second split (text after to)
		// are merged into one paragraph placed at from.paragraph.
		Paragraph head = TextLayoutUtils.split(textModel.getParagraph(from.paragraph), from.offset)[0];
		Paragraph tail = TextLayoutUtils.split(textModel.getParagraph(to.paragraph), to.offset)[1];
		textModel.setParagraph(TextLayoutUtils.merge(head, tail), from.paragraph);
		// Removed from the highest index down so the lower indices stay valid: from 1 to 3 removes
		// paragraph 3, then 2.
		for (int i = to.paragraph; i > from.paragraph; i--) {
			textModel.getContent().paragraphs.remove(i);
		}
		// The caret goes to the earlier end, whichever end it was on.
		cursor = new CursorPosition2(from.paragraph, from.offset);
		// Marks the typed text as changed for hasPendingChanges until commit is called.
		pending = true;
	}

	/** Nothing is picked any more: the selection shrinks to the cursor. */
	public final void collapseSelection() {
		selecting = false;
		selectionStart = null;
	}

	/** The typed text is drawn anew: its shape's paragraphs are laid out again. */
	public final void refreshText() {
		// Set even without a view, in which case only the flag changes.
		pending = true;
		if (view != null) {
			view.invalidate();
		}
	}
}
