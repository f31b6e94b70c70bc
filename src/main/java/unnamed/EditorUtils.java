/*
 * Writes a preferences editor's pending changes with commit, which stores them synchronously on
 * the calling thread.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Writes an editor's changes to its preferences.
 */
public final class EditorUtils {

    private EditorUtils() {
    }

    public static void commit(SharedPreferences.Editor editor) {
        editor.commit();
    }
}
