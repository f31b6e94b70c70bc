package com.qo.android.am.pdflib.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers for reading and writing app settings in one private preferences file.
 */
public class Prefs {
    /**
     * Get the maximum number of recent docs to show in RecentDocs.
     * @param context the Context
     * @return the maximum number of recent docs to show
     */
    public static int getNumRecentDocs(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Returns 5 when no value has been saved.
        return prefs.getInt(KEY_NUM_RECENT_DOCS, 5);
    }
    
    /**
     * Gets the info of the recent find string that is to be restored or
     * null if there is no info
     * 
     * @param context
     * @return the stored find info string or null
     */
    public static String getRecentFindInfo(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        return prefs.getString(KEY_RECENT_FIND_INFO, null);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // All keys share this one file name; changing it loses any settings already saved.
        SharedPreferences settings = context.getSharedPreferences("QOPrefs",
                Context.MODE_PRIVATE);
        return settings;
    }
       
    /**
     * Sets the info of the recent find string that is to be restored
     * 
     * @param context
     * @param findInfo
     *              the find info string to store
     */
    public static void setRecentFindInfo(Context context, String findInfo) {
        SharedPreferences prefs = getSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_RECENT_FIND_INFO, findInfo);
        // commit writes to storage synchronously before returning, so it blocks the calling
        // thread.
        editor.commit();
    }
    
    // Prefs keys
    public static final String KEY_RECENT_DOC_INFO_PREFIX = "cer_recent_doc_info_";
    private static final String KEY_NUM_RECENT_DOCS = "cer_num_recent_docs";
    private static final String KEY_RECENT_FIND_INFO = "cer_recent_find_info";    
}
