/*
 * Runs a provider delete off the calling thread, using the uri, selection and arguments fixed at
 * construction.
 */
package com.lormelio.mx.engine.recentdocs;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

class RecentFiles$DeleteAsyncTask extends AsyncTask<Void, Void, Integer> {
    private RecentFiles files;
    private ContentResolver resolver;
    private Uri uri;
    private String selection;
    private String[] selectionArgs;

    public RecentFiles$DeleteAsyncTask(RecentFiles files, ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
        super();
        this.files = files;
        this.resolver = resolver;
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The result is the number of rows removed; RecentFiles.deleteByUri waits on it and treats
        // a nonzero count as success.
        return resolver.delete(uri, selection,
                selectionArgs);
    }

}
