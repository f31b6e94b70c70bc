package unnamed;

/**
 * Told the colour picked in a colour picker, as its red, green and blue parts.
 */
public interface ColorChangeListener {
    void onColorChanged(int red, int green, int blue);
}
