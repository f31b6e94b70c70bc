/*
 * Callback for alignment changes, given as horizontal and vertical strings, and for list type
 * changes.
 */
package unnamed;

public interface ParagraphFormatListener {

	public void onAlignmentChanged(String hPosition, String vPosition);

	public void onListTypeChanged(int listType);
}
