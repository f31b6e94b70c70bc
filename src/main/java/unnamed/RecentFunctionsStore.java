/*
 * Reads the recent function names from the default shared preferences, where they are stored under
 * Recent_functions as one string joined by '|'.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class RecentFunctionsStore {

    private FunctionBuilderPanel panel;
    private Context context;
    SharedPreferences prefs;

    public RecentFunctionsStore(FunctionBuilderPanel panel, Context ctx) {
        this.panel = panel;
        this.context = ctx;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public final String[] getRecentFunctions() {
        String recentStr = this.prefs.getString("Recent_functions", "");
        // split takes a regular expression, so the bar is escaped to split on a literal '|'.
        String regEx = "\\|";
        return recentStr.split(regEx);
    }
}
