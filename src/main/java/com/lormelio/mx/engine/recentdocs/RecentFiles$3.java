/*
 * Inserts one prepared set of column values into the recent-documents provider off the calling
 * thread; the returned row uri is ignored.
 */
package com.lormelio.mx.engine.recentdocs;

import android.content.ContentValues;
import android.os.AsyncTask;

class RecentFiles$3 extends AsyncTask<Void, Void, Void> {
    private RecentFiles files;
    private ContentValues values;

    RecentFiles$3(RecentFiles files, ContentValues values) {
        this.files = files;
        this.values = values;
    }

    @Override
    protected Void doInBackground(Void... k) {
        files.contentResolver.insert(
                RecentDocsProvider.RECENT_FILES_URI, values);
        return null;
    }
}
