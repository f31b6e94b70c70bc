/*
 * Turns an ARGB colour from a colour picker into the red, green and blue preview a font tab
 * expects.
 */
package unnamed;

import android.graphics.Color;

/**
 * The colour picker's colour as a font tab takes it: it previews on the tab's active colour
 * button. A picker that tells one ARGB colour reaches it so too.
 */
public interface ControlListener extends ColorSelectionListener {
    void onColorPreview(int red, int green, int blue);

    @Override
    default void onColorSelected(int color) {
        // Alpha is dropped; for example 0xFF3070C0 arrives as 48, 112, 192.
        onColorPreview(Color.red(color), Color.green(color), Color.blue(color));
    }
}
