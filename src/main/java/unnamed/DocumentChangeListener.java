package unnamed;

/**
 * Receives document change notices, with or without a position.
 */
public interface DocumentChangeListener {

	/**
	 * The document changed, the position is not known.
	 */
	public void onChanged();

	/**
	 * The document changed in the region around newCursorPos.
	 */
	public void onChangedAt(TextPosition2 newCursorPos);

}
