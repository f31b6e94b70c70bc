/*
 * The fields are boxed so that null, meaning not picked, is distinct from every colour.
 */
package unnamed;

/**
 * The colours a format dialog edits until OK: the text colour of the font dialog, the fill of the
 * shape dialog; null while none has been picked.
 */
public class FormatColors {
	public Integer fontColor;
	public Integer shapeColor;
}
