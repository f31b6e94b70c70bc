/*
 * Receives the fill colour int picked in the shape tab; transparent means no fill.
 */
package unnamed;

/** Fills the selected shape with the colour picked in the shape tab. */
public interface ShapeFillListener {
	void onFillColorChanged(int color);
}
