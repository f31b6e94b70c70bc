/*
 * Wraps one string, set by the constructor, in a package-visible field.
 */
package unnamed;

public final class NamedText {
    String text;

    public NamedText(final String text) {
        this.text = text;
    }
}
