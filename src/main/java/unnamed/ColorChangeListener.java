/*
 * Adapts the ARGB callback to an RGB one: the default onColorSelected splits the int with
 * Color.red, Color.green and Color.blue and drops the alpha.
 */
package unnamed;

import android.graphics.Color;

/**
 * Told the colour picked in a colour picker, as its red, green and blue parts; a colour picker
 * that tells one ARGB colour reaches it so too.
 */
public interface ColorChangeListener extends ColorSelectionListener {
    void onColorChanged(int red, int green, int blue);

    @Override
    default void onColorSelected(int color) {
        onColorChanged(Color.red(color), Color.green(color), Color.blue(color));
    }
}
