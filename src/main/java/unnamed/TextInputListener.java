/*
 * Keeps the text model in step with keyboard input. It splits the cursor's paragraph at the
 * cursor, changes the part before it, and merges the halves back. Each edit clears redo, stores
 * the model's empty flag and moves the cursor, then invalidates the view and refreshes the editor.
 * Composing callbacks other than deletion are ignored, and isComposing always reports false.
 */
package unnamed;

import android.view.View;

import org.apache.poi.xslf.usermodel.Paragraph;

/**
 * Applies text typed or deleted through the soft keyboard to the paragraphs
 * of the edited text and refreshes the view.
 */
public final class TextInputListener implements ComposingListener {

	private RenderOptions editor;
	private final View view;
	/**
	 * Set when a selection is deleted, so the next insertion also calls refreshText.
	 */
	private boolean mergedParagraph;
	/**
	 * Only the first onDeleteComposing turns on undo recording.
	 */
	private boolean firstEdit;

	public TextInputListener(RenderOptions editor, View view) {
		this.editor = editor;
		this.firstEdit = true;
		this.view = view;
	}

	@Override
	public final void onComposingEnd() {

	}

	@Override
	public final void onComposingRange(int start, int end) {

	}

	@Override
	public final void onCursorMoved(int cusorLocation) {
		editor.cursor.offset = cusorLocation;
	}

	@Override
	public final void onDeleteComposing() {
		if (firstEdit) {
			UndoManager.getInstance().recording = true;
			firstEdit = false;
		}
	}

	@Override
	public final void onTextDeleted(int length) {

		editor.undoManager.clearRedo();
		editor.setEditing(false);
		if (editor.hasSelection()) {
			UndoManager.getInstance().recording = true;
		}

		RenderOptions.syncCaret(editor, editor.cursor);
		boolean empty = false;
		if (editor.hasSelection()) {
			editor.deleteSelection();
			editor.collapseSelection();
			mergedParagraph = true;
		} else {
			Paragraph paragraph = editor.textModel
					.getParagraph(editor.cursor.paragraph);
			// An offset outside the paragraph skips the edit, leaving the model's empty flag
			// false.
			if (editor.cursor.offset >= 0
					&& editor.cursor.offset <= paragraph.getText().length()) {
				Paragraph[] tmp = TextLayoutUtils.split(paragraph,
						editor.cursor.offset);

				paragraph = tmp[0];
				Paragraph next = tmp[1];
				// Removes the length characters before the cursor, clamped at the paragraph start:
				// in "hello" with cursor 5 and length 2, the head splits at 3 and "hel" merges
				// with the empty tail, so the cursor ends at 3.
				int start = Math.max(0, editor.cursor.offset - length);
				tmp = TextLayoutUtils.split(paragraph,
						start);
				paragraph = TextLayoutUtils.merge(tmp[0], next);
				editor.textModel.setParagraph(paragraph, editor.cursor.paragraph);

				empty = (paragraph.getText().length() == 0);

				editor.cursor.offset = start;
			}
		}

		editor.textModel.setEmpty(empty);

		view.invalidate();
		editor.refreshable.refresh();

	}

	@Override
	public final void onTextInserted(CharSequence text) {
		editor.undoManager.clearRedo();
		editor.setEditing(false);
		if (editor.hasSelection()) {
			UndoManager.getInstance().recording = true;
		}

		RenderOptions.syncCaret(editor, editor.cursor);
		boolean editedAll = false;
		if (editor.hasSelection()) {
			editor.deleteSelection();
			editor.collapseSelection();
			editedAll = true;
		}

		Paragraph paragraph = editor.textModel
				.getParagraph(editor.cursor.paragraph);
		Paragraph[] tmp = TextLayoutUtils.split(paragraph,
				editor.cursor.offset);
		paragraph = tmp[0];
		Paragraph next = tmp[1];
		// Example: "helo" with the cursor at 3 gives "hel" + "l" + "o" = "hello", and the cursor
		// moves to 4.
		paragraph.append(text);

		paragraph = TextLayoutUtils.merge(paragraph, next);
		editor.textModel.setParagraph(paragraph, editor.cursor.paragraph);
		// Emptiness is taken after the insert, from the merged paragraph.
		boolean empty = (paragraph.getText().length() == 0);
		editor.textModel.setEmpty(empty);
		editor.cursor.offset += text.length();
		if (editedAll || mergedParagraph) {
			mergedParagraph = false;
			editor.refreshText();
		}

		view.invalidate();
		editor.refreshable.refresh();

	}

	@Override
	public final boolean isComposing() {
		return false;
	}
}
