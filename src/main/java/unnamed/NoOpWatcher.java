package unnamed;

/**
 * Composing listener that ignores every call and always reports that it is inactive.
 */
final class NoOpWatcher implements ComposingListener {
    @Override
    public final void clear() {
    }

    @Override
    public final void setBegin(int newBegin) {
    }

    @Override
    public final void setRange(int newBegin, int newEnd) {
    }

    @Override
    public final void setText(CharSequence text) {
    }

    @Override
    public final void setCursor(int cursorPos) {
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final void finish() {
    }
}
