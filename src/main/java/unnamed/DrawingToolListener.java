/*
 * Receives the drawing editor's request to close tool panels.
 */
package unnamed;

/**
 * Told when the drawing tool in use asks the open tool panels to close.
 */
public interface DrawingToolListener {
    default void onDismissRequested() {
    }
}
