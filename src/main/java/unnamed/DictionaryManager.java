/*
 * Keeps the spell checker's state around one DictionaryLoader. putWordList scans a paragraph's
 * words through the loader and stores the unknown ones with their offsets under a key. markChecked
 * asks the loader for suggestions and hands them to every registered SuggestionListener. Without a
 * loader, loading and suggesting do nothing and no word is flagged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The spell checker's dictionaries: the loader that reads the chosen dictionary and knows its
 * words, the misspelled words of each paragraph (word lists kept under the paragraph's key), and
 * the listeners that get the suggestions for a word.
 */
public final class DictionaryManager {

    private DictionaryLoader loader;
    /**
     * Maps a paragraph key to its WordList. Putting a list under an existing key replaces the old
     * one.
     */
    private final Map wordLists = new HashMap();
    /**
     * Listeners are told in the order they were added, and one added twice is told twice.
     */
    private final List listeners = new ArrayList();

    public final void setLoader(DictionaryLoader loader) {
        this.loader = loader;
    }

    /** Reads the dictionary of the name ("english", "french"...). */
    public final void loadDictionary(String name) {
        if (loader != null) {
            loader.load(name);
        }
    }

    public final void addListener(SuggestionListener listener) {
        listeners.add(listener);
    }

    public final WordList getWordList(String key) {
        return (WordList) wordLists.get(key);
    }

    /** Checks the words of a paragraph's text and keeps those the dictionary lacks under the key. */
    public final void putWordList(String text, String key) {
        WordList list = new WordList(text);
        List starts = new ArrayList();
        List words = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            String word = (String) list.getWords().get(i);
            // With no loader every word passes, so the stored list flags nothing.
            if (loader != null && !loader.isKnown(word)) {
                starts.add(Integer.valueOf(list.getOffset(i)));
                words.add(word);
            }
        }
        // starts and suggestions are filled in parallel: entry i of each belongs to the same
        // unknown word, in text order, and suggestions holds the unknown words themselves.
        list.starts = new int[starts.size()];
        for (int i = 0; i < starts.size(); i++) {
            list.starts[i] = ((Integer) starts.get(i)).intValue();
        }
        list.suggestions = (String[]) words.toArray(new String[words.size()]);
        wordLists.put(key, list);
    }

    public final void removeWordList(String key) {
        wordLists.remove(key);
    }

    /** Asks the dictionary for the suggestions for a word; the listeners get them. */
    public final void markChecked(String word) {
        if (loader == null) {
            return;
        }
        String[] suggestions = loader.suggest(word);
        // An empty array is still published, so listeners also hear about words with no
        // suggestions.
        if (suggestions != null) {
            publish(word, suggestions);
        }
    }

    final void publish(String word, String[] suggestions) {
        for (int i = 0; i < listeners.size(); i++) {
            ((SuggestionListener) listeners.get(i)).onSuggestions(word, suggestions);
        }
    }
}
