/*
 * Keeps two parallel lists of words and their start offsets. They are filled by add, which can be
 * called many times with a base, so pieces of one text share one offset scale. Separately it holds
 * two arrays for the misspellings a dictionary found; they start empty and are assigned from
 * outside.
 */
package unnamed;

import java.util.ArrayList;

/** The words of a text, in order, with the offset where each starts. */
public final class WordList {

    private final ArrayList words = new ArrayList();
    private final ArrayList offsets = new ArrayList();

    public WordList(String text) {
        add(text, 0);
    }

    public WordList() {
    }

    /** Adds the words of a text that starts at the offset. */
    public final void add(String text, int base) {
        int start = -1;
        // The loop runs one step past the end, so a word that reaches the end of the text is still
        // closed and added.
        for (int i = 0; i <= text.length(); i++) {
            // Letters, digits and apostrophes make up words, so "don't" stays one word; any other
            // character ends a word.
            boolean letter = i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '\'');
            if (letter && start < 0) {
                start = i;
            } else if (!letter && start >= 0) {
                words.add(text.substring(start, i));
                // The offset is base plus the word's start: add("ab cd", 10) gives "ab" at 10 and
                // "cd" at 13.
                offsets.add(Integer.valueOf(base + start));
                start = -1;
            }
        }
    }

    public final ArrayList getWords() {
        // This is the live list, so changes made by the caller change the WordList too.
        return words;
    }

    public final int getOffset(int index) {
        return ((Integer) offsets.get(index)).intValue();
    }

    public final int size() {
        return words.size();
    }

    /** The misspelled words that a dictionary found: where each starts and its text. */
    public int[] starts = new int[0];
    public String[] suggestions = new String[0];

    /** The length of the misspelled word at the index. */
    public final int getLength(int index) {
        // The length comes from suggestions at the same index as starts, so both arrays must be
        // set together.
        return suggestions[index].length();
    }

    /** Whether no word is misspelled. */
    public final boolean isEmpty() {
        return starts.length == 0;
    }
}
