/*
 * The types are boxed so that null means unchanged; a new instance changes nothing until a field
 * is set.
 */
package unnamed;

/**
 * A change of the text's character format from the font tab: each attribute that is not null is
 * set, the others stay as they are.
 */
public final class FontStyleState {
	public Boolean bold;
	public Boolean italic;
	public Boolean underline;
	public Boolean strike;
	public String face;
	public Float size;
	public Integer color;
}
