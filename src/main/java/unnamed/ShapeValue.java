/*
 * An immutable pair of final fields; the constructor stores both as given, and either may be null.
 */
package unnamed;

/**
 * A value that an undo step (ShapeValueUndoable) puts on a shape: its text (an integer where the
 * shape stands on a layout slide) and the index of the shape's entry in that slide's ValueTable.
 */
public final class ShapeValue {
	public final String value;
	public final Integer index;

	public ShapeValue(String value, Integer index) {
		this.value = value;
		this.index = index;
	}
}
