/*
 * Loads every recent-document row on a background thread, mapping each cursor row to an MxFile and
 * returning them as an array.
 */
package com.lormelio.mx.engine.recentdocs;

import android.database.Cursor;
import android.os.AsyncTask;

import com.lormelio.mx.engine.MxFile;

import java.util.ArrayList;

class RecentFiles$1 extends AsyncTask<Void, Void, MxFile[]> {
    private RecentFiles files;

    RecentFiles$1(RecentFiles files) {
        this.files = files;
    }

    @Override
    protected MxFile[] doInBackground(Void... k) {
        final ArrayList<MxFile> filelist = new ArrayList<MxFile>();

        final Cursor cursor = files.contentResolver.query(
                RecentDocsProvider.RECENT_FILES_URI, null, null, null, null);

        // A null cursor yields an empty array rather than null; the cursor is closed once all rows
        // are read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MxFile recentFile = MxFileHelper.makeFromCursor(cursor);
                filelist.add(recentFile);
            }
            cursor.close();
        }

        return filelist.toArray(new MxFile[filelist.size()]);
    }
}
