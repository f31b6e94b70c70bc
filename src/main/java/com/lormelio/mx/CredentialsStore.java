/*
 * Keeps one user name and password in a private preferences file under two fixed keys.
 * setCredentials writes both, getCredentials returns them only as a pair, and clearPassword drops
 * just the password.
 */
package com.lormelio.mx;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.EditorUtils;
import unnamed.PreferenceUtils;

public class CredentialsStore {

    private static final String PREFERENCES_NAME = "com.lormelio.preferences.CREDENTIALS";
    private static final String PREFERENCES_KEY_USER_NAME = "com.lormelio.preferences.key.USER_NAME";
    private static final String PREFERENCES_KEY_PASSWORD = "com.lormelio.preferences.key.MD5_PASSWORD";

    public static void clearPassword(final Context context) {
        final SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context,
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREFERENCES_KEY_PASSWORD);
        EditorUtils.commit(editor);
    }

    public static CredentialsStore$Credentials getCredentials(final Context context) {
        final SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context,
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String userName = preferences.getString(PREFERENCES_KEY_USER_NAME, null);
        final String password = preferences.getString(PREFERENCES_KEY_PASSWORD, null);

        // If either key is missing, null is returned; so after clearPassword, getCredentials
        // returns null even though the user name is still stored.
        return (userName == null || password == null) ? null : new CredentialsStore$Credentials(userName, password);
    }

    /**
     * credentials must not be null; the two values are saved by separate calls.
     */
    public static void setCredentials(final Context context, final CredentialsStore$Credentials credentials) {
        PreferenceUtils.savePreference(context, PREFERENCES_NAME, PREFERENCES_KEY_USER_NAME,
        		credentials.userName);
        PreferenceUtils.savePreference(context, PREFERENCES_NAME, PREFERENCES_KEY_PASSWORD,
        		credentials.password);
    }

}
