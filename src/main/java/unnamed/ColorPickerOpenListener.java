/*
 * Declares the callback run when a tab opens the colour picker.
 */
package unnamed;

/**
 * Told that a tab opened the toolbox's colour picker.
 */
public interface ColorPickerOpenListener {
    void onColorPickerOpened();
}
