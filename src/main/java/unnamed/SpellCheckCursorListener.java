package unnamed;

/**
 * Cursor listener that will close out any current suggestions if the cursor
 * moves after spell check.
 */
final class SpellCheckCursorListener implements DocumentChangeListener
{
	private SpellChecker spellChecker;

	SpellCheckCursorListener(SpellChecker spellChecker)
	{
		this.spellChecker = spellChecker;
	}

	@Override
	public final void onChanged()
	{
		// Any general change clears the selected word and the toolbar.
		spellChecker.currentWord = null;
		spellChecker.suggestionToolbar.clearSuggestions();
	}

	@Override
	public final void onChangedAt(TextPosition2 textPosition)
	{
		// With no selected word, no position or no stored text, suggestions are hidden.
		if (spellChecker.currentWord == null || textPosition == null ||
			spellChecker.getWordText(spellChecker.currentWord) == null) {
			spellChecker.hideSuggestions();
			return;
		}
		// Both copies use offset 0, so equals ignores the offsets.
		TextPosition2 newPos = new TextPosition2(spellChecker.currentWord, 0);
		TextPosition2 cursPos = new TextPosition2(textPosition, 0);
		// Suggestions stay only for a cursor from the word start through its end inclusive. For
		// example, a word at 10 with length 4 keeps cursors 10 to 14.
		if (!newPos.equals(cursPos) || textPosition.getCursorPos() < spellChecker.currentWord.getCursorPos() || 
			textPosition.getCursorPos() > spellChecker.currentWord.getCursorPos() + 
			spellChecker.getWordText(spellChecker.currentWord).length()) {
			// cursor moved away from the current word
			spellChecker.hideSuggestions();
		}
	}
}
