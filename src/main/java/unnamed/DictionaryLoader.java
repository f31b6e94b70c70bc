/*
 * Loads one word list into a lower-cased set and answers spelling questions from it. load replaces
 * the set, isKnown looks a word up in it, and suggest ranks the set's words by a bounded edit
 * distance computed in distance. Every call after load works on the set that load left, which is
 * empty when the file was missing.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads a word list dictionary: the file NAME.dic (one word a line, UTF-8) in the app's
 * "dictionaries" folder. A word is known when the list has it (case aside); the suggestions for a
 * word are the listed words at most two edits away, nearest first.
 */
public class DictionaryLoader {

    protected final DictionaryManager manager;
    protected final Context context;
    /**
     * Words are held lower-cased with Locale.ROOT, so every lookup must lower-case the same way.
     */
    private final Set words = new HashSet();

    public DictionaryLoader(DictionaryManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /** The folder the dictionaries are read from. */
    public static File getFolder(Context context) {
        return new File(context.getFilesDir(), "dictionaries");
    }

    public void load(String name) {
        // The set is emptied first, so a missing file or a failed read never leaves words of the
        // previous dictionary behind.
        words.clear();
        File file = new File(getFolder(context), name + ".dic");
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Blank lines are skipped, and surrounding spaces are trimmed, so " word "
                    // counts as "word".
                    if (line.trim().length() > 0) {
                        words.add(line.trim().toLowerCase(Locale.ROOT));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A read error is only logged, and the words read before it stay loaded.
            com.qo.logger.Logger.getLogger().log(e);
        }
    }

    /** Numbers count as known. */
    public boolean isKnown(String word) {
        // Any word made only of ASCII digits, such as "42", is known even though the list lacks
        // it.
        return words.contains(word.toLowerCase(Locale.ROOT)) || word.matches("[0-9]+");
    }

    public String[] suggest(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        // There is one bucket each for distances 0, 1 and 2. distance returns 3 for anything
        // farther, and the test below drops it.
        List[] byDistance = {new ArrayList(), new ArrayList(), new ArrayList()};
        for (Object known : words) {
            int d = distance(lower, (String) known, 2);
            if (d <= 2) {
                byDistance[d].add(known);
            }
        }
        List result = new ArrayList();
        // Distance 0, the word itself, is never suggested. At most five words are taken, distance
        // 1 before distance 2, each bucket in alphabetical order. For "teh" with the list {the,
        // ten, tea}, ten and tea are one substitution away and the is two, so the result is tea,
        // ten, the.
        for (int d = 1; d <= 2 && result.size() < 5; d++) {
            java.util.Collections.sort(byDistance[d]);
            for (int i = 0; i < byDistance[d].size() && result.size() < 5; i++) {
                result.add(byDistance[d].get(i));
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /** The edit distance of two words, or max + 1 when it is larger than max. */
    static int distance(String a, String b, int max) {
        // Words whose lengths differ by more than max need more than max edits, so they are
        // rejected without building the table.
        if (Math.abs(a.length() - b.length()) > max) {
            return max + 1;
        }
        // Only two rows of the table are kept: previous holds row i-1 and current holds row i, and
        // they swap after each row, so memory grows only with b's length.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            // The first row is the cost of building b's first j characters from nothing, which is
            // j insertions.
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                // The three choices are insertion, deletion, and match or substitution. For "cat"
                // and "cart" the last cell comes out 1, the one inserted r.
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // After the last swap the finished row is in previous. Values above max are capped at max
        // + 1, so callers need only compare against max.
        return Math.min(previous[b.length()], max + 1);
    }
}
