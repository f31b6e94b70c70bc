/*
 * Declares the callback that is told the picker's new display mode.
 */
package unnamed;

/**
 * Told that the toolbox's colour picker shows its colours another way.
 */
public interface ColorPickerModeListener {
    void onColorPickerModeChanged(ColorPickerMode mode);
}
