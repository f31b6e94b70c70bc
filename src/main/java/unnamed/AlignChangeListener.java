/*
 * Single callback carrying the raw widget code, which AlignmentUtils decodes.
 */
package unnamed;

/**
 * Told the alignment code that the alignment widget was set to by a touch (see
 * {@link AlignmentUtils}).
 */
public interface AlignChangeListener {
	void onNewAlign(int align);
}
