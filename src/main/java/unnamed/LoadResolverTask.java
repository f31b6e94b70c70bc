/*
 * Fetches the ContentResolver on a background thread for a RecentDocsManager that waits on it.
 */
package unnamed;

import android.content.Context;

import com.qo.android.quickcommon.AsyncTask;

final class LoadResolverTask
    extends AsyncTask {

    private RecentDocsManager owner;
    private Context context;

    LoadResolverTask(RecentDocsManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected final Object doInBackground() {
        // Assigns the manager's field directly; the return value is what get() yields.
        owner.resolver = context.getContentResolver();
        return owner.resolver;
    }
}
