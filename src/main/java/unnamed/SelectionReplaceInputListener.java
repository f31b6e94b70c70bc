/*
 * Input listener used while a selection is active. On committed text it deletes the selection,
 * inserts the text at the selection start, and swaps in the rebuilt paragraph. It then moves the
 * caret after the text, resets the selection, and starts selection mode again on the input
 * handler. The other callbacks do nothing, and isComposing reports false.
 */
package unnamed;

import com.qo.android.quickword.editors.MVBaseEditor;

import org.apache.poi.xwpf.usermodel.XParagraph;

final class SelectionReplaceInputListener implements ComposingListener {

	private SelectionController owner;
	
    SelectionReplaceInputListener(SelectionController owner) {
    	this.owner = owner;
    }

	@Override
	public final void onDeleteComposing() {
		
	}

	@Override
	public final void onTextDeleted(int SCount) {
		
	}

	@Override
	public final void onComposingRange(int start, int end) {
		
	}

	@Override
	public final void onTextInserted(CharSequence s) {
		EditorInputHandler mInputEditor = owner.pageControl.getInputHandler();
		    	
		// Deleting first makes selectionStart the insert point; the caret goes to start + length,
		// e.g. start 4 and "xyz" give 7.
		owner.deleteSelection();
		TextPosition2 newCaretPos = new TextPosition2(owner.selectionStart, owner.selectionStart.getCursorPos() + s.length());

		// The paragraph is read after the deletion so the insert offset matches the shortened
		// text.
		XParagraph xParLocal = owner.pageControl.getDocument().getNodeAt(owner.selectionStart).getParagraph();
		
		final XParagraph newParagraph = MVBaseEditor.insertText(s, owner.selectionStart.getCursorPos(), xParLocal);
		MVBaseEditor.replaceParagraph(owner.selectionStart, newParagraph, newCaretPos);
		
		mInputEditor.setCursor(newCaretPos);
		
		owner.resetSelection();
		mInputEditor.startSelection();
	}

	@Override
	public final boolean isComposing() {
		return false;
	}

	@Override
	public final void onComposingEnd() {
		
	}

	@Override
	public final void onCursorMoved(int newPosition) {
		
	}
}
