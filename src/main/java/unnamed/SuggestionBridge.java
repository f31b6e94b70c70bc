package unnamed;

/**
 * Callback from the Dictionary manager that simply passes back a new runnable
 * to be executed on the SuggestionToolbar's thread.
 *
 */
final class SuggestionBridge extends SuggestionListener
{
	final SpellChecker owner;

	SuggestionBridge(SpellChecker spellChecker)
	{
		owner = spellChecker;
	}

	@Override
	public final void onSuggestions(String word, String[] words)
	{
		Runnable r = new SuggestionUpdateTask(SuggestionBridge.this, word, words);
		// Posting queues the update on the thread that owns the toolbar view. init must have set
		// suggestionToolbar before any result arrives.
		owner.suggestionToolbar.post(r);
	}
}
