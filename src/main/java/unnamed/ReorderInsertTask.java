/*
 * Runnable that reports a finished drag to the view's sort listener as a move from the original
 * index to the dragged index, then makes the dragged index the new original.
 */
package unnamed;

import com.qo.android.quickpoint.reorder.ReorderView;

/**
 * Runs once a drag has ended with the item in a new place: hands the move to the sort listener,
 * then closes the progress dialog.
 */
public final class ReorderInsertTask implements Runnable {
	private final ReorderView view;

	public ReorderInsertTask(ReorderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			if (view.sortListener != null) {
				view.sortListener.onSort(view.originalIndex, view.draggedIndex);
			}
			// Updated even when there is no listener.
			view.originalIndex = view.draggedIndex;
		} finally {
			// The progress dialog is dismissed even if the listener throws.
			view.progressDialog.dismiss();
		}
	}
}
