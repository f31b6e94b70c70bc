/*
 * Declares a lookup from a theme scheme colour name to an RGB value.
 */
package unnamed;

/**
 * Resolves the theme's scheme colors (accent1, tx1, bg1, ...) to RGB values.
 */
public interface ColorTransformer {
	Integer getSchemeColor(String name);
}
