package unnamed;

/**
 * Runnable that simply publishes the suggestion update back to the
 * toolbar's UI thread.
 *
 */
final class SuggestionUpdateTask implements Runnable
{
	private SuggestionBridge listener;
	private String text;
	private String[] suggestions;

	SuggestionUpdateTask(SuggestionBridge bridge, String text, String[] suggestions)
	{
		listener = bridge;
		this.text = text;
		this.suggestions = suggestions;
	}

	@Override
	public final void run()
	{
		// shouldRequest is false so that delivering results does not trigger another request. The
		// update is dropped if the selection changed meanwhile.
		listener.owner.updateSuggestions(text, suggestions, false);
	}
}
