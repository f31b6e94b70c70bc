package unnamed;

/**
 * Told when the editor over the cell starts or stops editing.
 */
public interface InlineStateListener {
    void onStateChanged();
}
