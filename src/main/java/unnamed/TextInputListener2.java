/*
 * A single callback that takes the new style and the previous style to compare it against.
 */
package unnamed;

/**
 * Told of a format change made in a format control: the style the text is to take, and the style
 * it showed before, so that only what differs between the two is applied.
 */
public interface TextInputListener2 {
    void onFormatChanged(CharStyle style, CharStyle baseline);
}
