/*
 * ComposingListener that ignores every callback and always returns false from isComposing, so
 * anything holding it sees no composing state and no side effects.
 */
package unnamed;

final class NoOpWatcher implements ComposingListener {
    @Override
    public final void onDeleteComposing() {
    }

    @Override
    public final void onTextDeleted(int newBegin) {
    }

    @Override
    public final void onComposingRange(int newBegin, int newEnd) {
    }

    @Override
    public final void onTextInserted(CharSequence text) {
    }

    @Override
    public final void onCursorMoved(int cursorPos) {
    }

    @Override
    public final boolean isComposing() {
        return false;
    }

    @Override
    public final void onComposingEnd() {
    }
}
