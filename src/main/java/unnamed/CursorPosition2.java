/*
 * A mutable pair, changed in place through its public fields.
 */
package unnamed;

/**
 * A place in a shape's text: the paragraph and the character offset in it.
 */
public final class CursorPosition2 {
	public int paragraph;
	public int offset;

	public CursorPosition2(int paragraph, int offset) {
		this.paragraph = paragraph;
		this.offset = offset;
	}
}
