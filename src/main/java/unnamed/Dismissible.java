/*
 * Lets callers close a popup without knowing its concrete type.
 */
package unnamed;

/**
 * A popup that closes itself when asked.
 */
public interface Dismissible {
    void dismiss();
}
