/*
 * Every method has an empty default, so an implementation overrides only the controls it handles
 * and the rest do nothing. The highlight colour arrives as separate red, green and blue
 * components.
 */
package unnamed;

/**
 * Told of the font tab's controls: a font, a size, bold, italic, underline, strikeout or a font
 * colour picked, a fill colour picked or cleared. A listener hears what it overrides.
 */
public interface FormatListener {
    default void onFontFace() {
    }

    default void onFontSize() {
    }

    default void onBold() {
    }

    default void onItalic() {
    }

    default void onUnderline() {
    }

    default void onStrike() {
    }

    default void onFontColor() {
    }

    default void onHighlightColor(int red, int green, int blue) {
    }

    default void onClearFill() {
    }
}
