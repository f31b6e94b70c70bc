/*
 * The single callback for turning one chooser line on or off.
 */
package unnamed;

/**
 * One line of the border tab's chooser is turned on with the style and colour, or off when it has them already.
 */
public interface BorderLineListener {
    void onBorderLineToggled(int id, int style, int color);
}
