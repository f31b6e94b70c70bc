/*
 * Callbacks an in-place text editor uses to reach its document. It reads the zoom, reports changed
 * content, and hands Enter, Delete and moves past the text's ends to the document, which answers
 * whether it took them.
 */
package unnamed;

/** The document around an in-place text editor (text/QOEditTextWidget): its zoom, and where keys leave the edited text. */
public interface EditorUi {
    float getZoom();
    void onContentChanged();
    /** Moves editing to the text before; false when there is none. */
    boolean moveToPrevious();
    /** Moves editing to the text after; false when there is none. */
    boolean moveToNext();
    /** True when the document took the Enter key. */
    boolean onEnterKey();
    /** True when the document took the Delete key. */
    boolean onDeleteKey();
}
