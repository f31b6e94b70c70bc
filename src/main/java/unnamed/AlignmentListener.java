/*
 * Single callback that passes the horizontal and vertical alignment keywords for the selected
 * text.
 */
package unnamed;

/**
 * Told the alignment chosen for the selected text: horizontal (l, ctr, r, just) and vertical (t,
 * ctr, b); null leaves that one as it is.
 */
public interface AlignmentListener {
	void onAlignmentChanged(String horizontal, String vertical);
}
