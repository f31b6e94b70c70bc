/*
 * A single notification with no arguments; a listener reads the new mode from its own source.
 */
package unnamed;

/**
 * Told when the editing mode changes (a cell or formula edit starts or ends).
 */
public interface ModeListener {
    void onModeChanged();
}
