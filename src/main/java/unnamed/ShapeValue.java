package unnamed;

/**
 * A value that an undo step (ShapeValueUndoable) puts on a shape: its text (an integer where the
 * shape stands on a layout slide) and the index (c) of the shape's entry in that slide's ValueTable.
 */
public final class ShapeValue {
	public final String value;
	public final Integer c;

	public ShapeValue(String value, Integer c) {
		this.value = value;
		this.c = c;
	}
}
