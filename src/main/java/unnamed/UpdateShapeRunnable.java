/*
 * Runnable posted after a text undo: it commits any pending render changes on the slide view,
 * moves the cursor to the undoable's saved position and redraws.
 */
package unnamed;

import com.qo.android.quickpoint.SlideView;

final class UpdateShapeRunnable implements Runnable {

	private UndoableActionHandler undoHandler;
	private final SlideView slideView;
	private TextBodyUndoable undoable;

	UpdateShapeRunnable(UndoableActionHandler undoHandler, SlideView slideView, TextBodyUndoable undoable) {
		this.undoHandler = undoHandler;
		this.slideView = slideView;
		this.undoable = undoable;
	}

	@Override
	public final void run() {
		final RenderOptions options = slideView.getRenderOptions();
		if (options.hasPendingChanges()) {
			// Changes are committed only when some are pending; the cursor is set either way.
			slideView.getRenderOptions().commit();
		}

		options.setCursorPosition(undoable.position);

		slideView.invalidate();
	}
}
