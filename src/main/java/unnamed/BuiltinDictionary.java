/*
 * Connects the dictionary interface to the platform's text services, so suggestions arrive later
 * instead of as suggest's return value. suggest remembers the word and asks the session; the
 * session later calls onGetSentenceSuggestions, which hands the words for that remembered word to
 * the manager. isKnown accepts every word and load ignores its name.
 */
package unnamed;

import android.content.Context;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

/**
 * The device's own spell checker as the dictionary: it names the suggestions for a word (they come
 * back later, to the manager's listeners). It checks no words itself, so no word is listed as
 * misspelled while it is chosen.
 */
public final class BuiltinDictionary extends DictionaryLoader implements SpellCheckerSession.SpellCheckerSessionListener {

    private SpellCheckerSession session;
    private String pendingWord;

    public BuiltinDictionary(DictionaryManager manager, Context context) {
        super(manager, context);
        TextServicesManager services = (TextServicesManager) context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        if (services != null) {
            // No locale is passed and the last argument is true, so the session follows the spell
            // checker's own language settings; without the service the session stays null and
            // suggest asks nothing.
            session = services.newSpellCheckerSession(null, null, this, true);
        }
    }

    /** Whether the device has a spell checker turned on. */
    public static boolean isAvailable(Context context) {
        TextServicesManager services = (TextServicesManager) context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        return services != null && services.isSpellCheckerEnabled();
    }

    @Override
    public void load(String name) {
    }

    @Override
    public boolean isKnown(String word) {
        return true;
    }

    @Override
    public String[] suggest(String word) {
        if (session != null) {
            pendingWord = word;
            // The 5 caps how many suggestions the checker returns for the word.
            session.getSentenceSuggestions(new TextInfo[] {new TextInfo(word)}, 5);
        }
        return null;
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
        // Only the first sentence's first word is read, matching the single TextInfo that suggest
        // sends.
        if (pendingWord == null || results == null || results.length == 0 || results[0] == null || results[0].getSuggestionsCount() == 0) {
            return;
        }
        SuggestionsInfo info = results[0].getSuggestionsInfoAt(0);
        String[] words = new String[Math.max(0, info.getSuggestionsCount())];
        for (int i = 0; i < words.length; i++) {
            words[i] = info.getSuggestionAt(i);
        }
        manager.publish(pendingWord, words);
    }
}
