package unnamed;

/**
 * Interface for the classes which need to be refreshed before drawing.
 */
public interface Refreshable {

	/**
	 * Refresh before redrawing the canvas.
	 */
	void refresh();
}
