/*
 * Wraps a single call, editor.scrollIntoView(false), so that it can be posted.
 */
package unnamed;

/** Posted by the text box editor: scrolls the caret's place into view once the view is laid out. */
final class ScrollIntoViewTask implements Runnable {
    private final InplaceTextEditor editor;

    ScrollIntoViewTask(InplaceTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.scrollIntoView(false);
    }
}
