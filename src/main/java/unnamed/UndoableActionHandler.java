/*
 * Listener hooks around each undoable action. Before it, the slide list scrolls to the current
 * slide and a PostUndoableRunnable is posted to bring the action's target into view. After it, the
 * slide view and frame the action touched are looked up, and one follow-up is chosen from the
 * undoable's type and the editing state: moving the text cursor, resetting the resizer frame,
 * entering shape edit mode, or clearing the selection and notifying the slide. Each afterUndoable
 * path ends by posting a QuickpointUpdateTask.
 */
package unnamed;

import com.qo.android.quickpoint.Quickpoint;
import com.qo.android.quickpoint.SlideView;
import com.qo.android.quickpoint.undo.common.Undoable;
import com.qo.android.quickpoint.undo.shapedelete.ShapeDeleteInsertUndoable;
import com.qo.android.quickpoint.undo.shapedelete.ShapeDeleteInsertUndoable.ShapeState;

import org.apache.poi.xslf.usermodel.AbstractShape;
import org.apache.poi.xslf.usermodel.Frame;

/** Updates the slide views before and after an undoable action is applied. */
public final class UndoableActionHandler implements UndoableListener {
	/**
	 * Package-visible so PostUndoableRunnable can reach the quickpoint through this handler.
	 */
	final Quickpoint quickpoint;

	public UndoableActionHandler(Quickpoint quickpoint) {
		this.quickpoint = quickpoint;
	}

	@Override
	public final void beforeUndoable(Undoable undoable) {
		quickpoint.scrollListToCurrentSlide();

		Quickpoint.ensureUiThread();

		// The target scroll is deferred through the handler, so it runs only after this method
		// returns.
		quickpoint.getHandler().post(
				new PostUndoableRunnable(this, undoable));
	}

	@Override
	public final void afterUndoable(Undoable undoable) {

		// Despite its name, type holds the slide index used for every lookup below.
		final int type = undoable.getSlideIndex();
		Quickpoint.ensureUiThread();
		final SlideView view = Quickpoint.getSlideViewAt(quickpoint, type);
		
		// True only when text editing is on and this slide view's editor has the undoable's shape
		// selected; a null view or null render options makes it false.
		final boolean editing = quickpoint.isEditingText() && view != null
				&& view.getRenderOptions() != null && view.getRenderOptions().getEditor()
				.getSelectedShapeId() == undoable.getShapeId();

		final Frame shape = Quickpoint.getPresentation(quickpoint).getSlide(type).getShapeTree()
				.findFrame(undoable.getShapeId());

		if (editing && undoable instanceof TextBodyUndoable) {
			// update text
			quickpoint.getHandler().post(
					new UpdateShapeRunnable(this, view, (TextBodyUndoable) undoable));
			quickpoint.applyShapeTextStyle();
		} else if (editing && undoable instanceof FrameTransformUndoable) {
			Quickpoint.getResizerView(quickpoint).setFrame(shape);
		} else if ((null != shape && (shape instanceof AbstractShape) && ((AbstractShape) shape)
				.hasTextBody())
				&& undoable instanceof TextBodyUndoable) {
			// Not editing, but the frame has a text body: shape edit mode is re-entered at the
			// centre of the frame's bounds.
			final ViewRect rect = AlertDialogBuilderFactory.getBounds(shape);
			// setup shape edit mode
			quickpoint.enterShapeEdit(type, shape, rect.center.x, rect.center.y);
		} else if (undoable instanceof ShapeDeleteInsertUndoable
				&& ((ShapeDeleteInsertUndoable) undoable).getState() == ShapeState.DELETED) {
			// shape was deleted by undo action
			quickpoint.clearSelection();
			Quickpoint.getPresentation(quickpoint).getSlide(type).notifyIndexChanged();
		} else if (undoable instanceof ShapeDeleteInsertUndoable
				&& ((ShapeDeleteInsertUndoable) undoable).getState() == ShapeState.INSERTED) {
			// The shape to select comes from the undoable itself rather than from the id lookup
			// above.
			final Frame shapeToSelect = ((ShapeDeleteInsertUndoable) undoable).getShape();
			if ((null != shape && (shape instanceof AbstractShape))
					&& IntentUtils.isEditableShape((AbstractShape) shapeToSelect)) {
				final ViewRect rect = AlertDialogBuilderFactory.getBounds(shapeToSelect);
				// setup shape edit mode
				quickpoint.enterShapeEdit(type, shapeToSelect, rect.center.x,
						rect.center.y);
			}

			Quickpoint.getPresentation(quickpoint).getSlide(type).notifyIndexChanged();
		} else {
			// reset active slide view
			quickpoint.clearSelection();

			// update slide
			Quickpoint.getPresentation(quickpoint).getSlide(type).notifyIndexChanged();
		}

		// refresh after the update
		quickpoint.getHandler().post(
				new QuickpointUpdateTask(quickpoint, (byte) 0));
	}
}
