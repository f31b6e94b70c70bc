/*
 * Callback type: subclasses get the word and its array of suggestions.
 */
package unnamed;

/** Receives the suggestions a dictionary finds for a word. */
public abstract class SuggestionListener {
    public abstract void onSuggestions(String word, String[] suggestions);
}
