/*
 * Applies soft-keyboard commits and deletions to the paragraph under the editor cursor. It builds
 * a replacement paragraph, swaps it in, then relayouts, redraws and notifies listeners. Edits are
 * grouped into undo checkpoints by elapsed time, and inserts are also grouped by character count.
 * Values kept on the editor between calls (last char, the key char before it, the last insert
 * position, the last committed text) let onTextInserted spot the same text committed twice and
 * remove it from the input buffer. A format captured during a delete is applied to the next
 * inserted text.
 */
package unnamed;

import com.qo.android.quickword.Quickword;
import com.qo.logger.Logger;
import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.XCharacterRun;
import org.apache.poi.xwpf.usermodel.XParagraph;

final class CompositionInputHandler implements ComposingListener {

	private EditorInputHandler	editor;
	private int					charCount;
	/**
	 * Zero means no checkpoint has been taken yet, which forces one on the next edit.
	 */
	private long				lastFlushTime;

	private CompositionInputHandler(EditorInputHandler ins) {
		editor = ins;
		charCount = 0;
		lastFlushTime = 0;
	}

	CompositionInputHandler(EditorInputHandler ins, byte unused) {
		this(ins);
	}

	@Override
	public final void onDeleteComposing() {
	}

	@Override
	public final void onTextDeleted(int SCount) {
		editor.pageControl.stopCursorBlink();
		editor.pageControl.hideSelectionMenu();
		charCount = 0;
		// Takes a checkpoint on the first edit or once more than 15 seconds have passed; deletions
		// reset the insert counter but never add to it.
		if (lastFlushTime == 0 || ((System.currentTimeMillis() - lastFlushTime) > 15000L)) {
			Quickword.getUndoManager().checkpoint(editor.getCursor());
			lastFlushTime = System.currentTimeMillis();
			charCount = 0;
		}
		final XParagraph currentParagraph = ParagraphLookup.getParagraph(editor.getCursor());
		int oldCursorPos = editor.getCursor().getCursorPos();
		// If the SCount chars just before the cursor are not a single space, the current format is
		// kept for the next insert; deleting a space, or deleting at position 0, clears it.
		// Example: cursor 5, SCount 1, deleted char 'a' keeps the format pending.
		if (oldCursorPos > 0 && oldCursorPos - SCount >= 0 &&  !(currentParagraph).getText().subSequence(oldCursorPos - SCount, oldCursorPos).equals(" ")) {
			editor.pendingFormat = editor.getPendingOrCurrentFormat();
		} else {
			editor.pendingFormat = null;
		}
		final XParagraph newParagraph = MVBaseEditor.deleteText(SCount, oldCursorPos, currentParagraph);
		// The caret moves back by the deleted count, e.g. cursor 5 and SCount 2 give 3.
		TextPosition2 newCaretPos = new TextPosition2(editor.getCursor(), oldCursorPos - SCount);

		MVBaseEditor.replaceParagraph(editor.getCursor(), newParagraph, newCaretPos);
		editor.scheduleCursorBlink();
		EditorInputHandler.markPendingEdit(editor);
		editor.cursorPosition = newCaretPos;
		editor.composing = false;
		editor.pageControl.relayout();
		editor.pageControl.updateScrollRange();
		editor.pageControl.postInvalidate();
		editor.pageControl.notifyContentChanged();
		EditorInputHandler.notifyContentChanged(editor);
	}

	@Override
	public final void onComposingRange(int start, int end) {
		editor.composing = true;
		// Both selection ends reuse the current cursor's paragraph with the composing offsets
		// start and end.
		editor.selectionStart = new TextPosition2(editor.cursorPosition, start);
		editor.selectionEnd = new TextPosition2(editor.cursorPosition, end);
	}

	@Override
	public final void onTextInserted(CharSequence s) {

        int endCursor;
        int startCursor;
		int len = s.length();

		if (!editor.inSelectionMode) {
			Logger.getLogger().debug("commit text into invisible editor");
		}
		// An empty s throws StringIndexOutOfBoundsException here, so callers must pass at least
		// one char.
		char lastChar = s.charAt(len - 1);
		int viewMode = Quickword.getInstance().getDocumentHandler().mode;
		editor.pageControl.stopCursorBlink();
		editor.pageControl.hideSelectionMenu();

        Quickword.getInstance();
        Quickword.isKeyboardOpen();
        Quickword.getInstance();
        Quickword.isKeyboardOpen();

		charCount = charCount + s.length();
		// Also checkpoints once more than 15 chars have built up; e.g. inserts of 10 and then 6
		// chars reach 16, take a checkpoint and reset the count.
		if (lastFlushTime == 0 || ((System.currentTimeMillis() - lastFlushTime) > 15000L)
                 || charCount > 15) {
			Quickword.getUndoManager().checkpoint(editor.getCursor());
			lastFlushTime = System.currentTimeMillis();
			charCount = 0;
		}
		// When a format is pending and the previous char was a space, composing spans are stripped
		// from the editable buffer before inserting.
		if (editor.pendingFormat != null && editor.lastChar == ' ') {
			android.view.inputmethod.BaseInputConnection.removeComposingSpans(editor.pageControl.getEditableBuffer().text);
		}
		final XParagraph currentParagraph = ParagraphLookup.getParagraph(editor
				.getCursor());
		XParagraph newParagraph;

		int occursAt = editor.getCursor().getCursorPos();
		// With a pending format, the text is spliced into the styled char and run arrays, the
		// style is applied to [occursAt, occursAt + length), and the paragraph is rebuilt from the
		// result. The pending format is used once and then cleared.
		if (editor.pendingFormat != null) {
			Object[] changeProps = TextPropertyUtils.applyStyleToRange(
					MVBaseEditor.insertStyledText(s.toString(), occursAt, MVBaseEditor
							.getStyledText(currentParagraph)), occursAt, occursAt
							+ s.length(), editor.pendingFormat, editor.getCurrentFormat() );

			newParagraph = MVBaseEditor.buildParagraph((char[]) changeProps[0],
					(XCharacterRun[]) changeProps[1], currentParagraph);
			newParagraph.getProperties().layoutOptions = null;
			editor.pendingFormat = null;
		} else {
			newParagraph = MVBaseEditor.insertText(s, occursAt, currentParagraph);
		}

		// The caret lands after the inserted text, e.g. occursAt 3 and "ab" give 5.
		TextPosition2 newCaretPos = new TextPosition2(editor.getCursor(), occursAt + s.length());

		MVBaseEditor.replaceParagraph(editor.getCursor(), newParagraph, newCaretPos);

		editor.scheduleCursorBlink();
		EditorInputHandler.markPendingEdit(editor);
		editor.commitPendingEdit();
		editor.cursorPosition = newCaretPos;
		editor.composing = false;
		editor.pageControl.relayout();
		editor.pageControl.updateScrollRange();
		editor.pageControl.postInvalidate();
		editor.pageControl.notifyContentChanged();

		// the same text committed again: remove it from the input buffer
		if (((editor.composingText.toString().equals(s.toString())
                && s.toString().length() > 1)
				&& editor.pendingCount != occursAt
				&& editor.lastChar != ' ' && lastChar != ' ')
				|| ((editor.pendingCount == 0 && occursAt == 1) && editor.composingText
						.toString().equals(s.toString()))
				|| (editor.lastKeyChar == ' '
						&& editor.pendingCount != occursAt
						&& editor.lastChar != ' '
						&& lastChar != ' ' && editor.composingText
						.toString().equals(s.toString()))) {
			// Reached when the text repeats the last commit in one of three cases: it is longer
			// than one char, at a new position, with no space before or after; it comes at
			// position 1 after a commit at 0; or the key before last was a space. The repeated
			// chars are then deleted from the input buffer.
			startCursor = occursAt;
			endCursor = occursAt + s.length();
			editor.pageControl.getEditableBuffer().text.delete(startCursor, endCursor);
		}

		// Shifts the history only after the duplicate check above, which needs the old values.
		editor.lastKeyChar = editor.lastChar;
		editor.lastChar = s.charAt(s.length() - 1);
		editor.pendingCount = occursAt;
		editor.composingText = s;
		EditorInputHandler.notifyContentChanged(editor);

		return;
	}

	@Override
	public final boolean isComposing() {
		return true;
	}

	@Override
	public final void onComposingEnd() {
		editor.composing = false;
	}

	@Override
    public final void onCursorMoved(int newPosition) {
		editor.cursorPosition = new TextPosition2(editor.getCursor(), newPosition);
		EditorInputHandler.dispatchCursorMoved(editor, editor.cursorPosition);
    }

	/**
	 * Clearing lastFlushTime forces an undo checkpoint on the next edit.
	 */
	public final void resetCounters() {
		charCount = 0;
		lastFlushTime = 0;
	}
}
