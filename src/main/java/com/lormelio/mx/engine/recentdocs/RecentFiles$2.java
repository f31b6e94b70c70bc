/*
 * Queries, on a background thread, the recent documents of a single category and returns them as a
 * list in the provider's default order.
 */
package com.lormelio.mx.engine.recentdocs;

import android.database.Cursor;
import android.os.AsyncTask;

import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;

class RecentFiles$2 extends AsyncTask<Void, Void, ArrayList<MxFile>> {
    private RecentFiles files;
    private int type;

    RecentFiles$2(RecentFiles files, int type) {
        this.files = files;
        this.type = type;
    }

    @Override
    protected ArrayList<MxFile> doInBackground(Void... k) {
        final ArrayList<MxFile> filelist = new ArrayList<MxFile>();
        // The category is bound as a selection argument against the type column, so only rows
        // whose stored getType value equals it come back; a null cursor gives an empty list.
        final Cursor cursor = files.contentResolver.query(
                RecentDocsProvider.RECENT_FILES_URI, null,
                DataBaseHelper.KEY_RD_TYPE + "=?", new String[] {String.valueOf(type)}, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                MxFile recentFile = MxFileHelper.makeFromCursor(cursor);
                filelist.add(recentFile);
            }
            cursor.close();
        }

        return filelist;
    }
}
