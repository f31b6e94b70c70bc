/*
 * Declares the single callback a colour picker uses to report its choice.
 */
package unnamed;

/**
 * Receives the colour chosen in a colour picker, as an ARGB int.
 */
public interface ColorSelectionListener {
    void onColorSelected(int color);
}
