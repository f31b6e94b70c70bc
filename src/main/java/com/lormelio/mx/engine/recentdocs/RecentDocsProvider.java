/*
 * Serves a single SQLite table through the ContentProvider calls. The uri's path is never read;
 * only delete reads its count parameter. Queries default to newest first by last-opened time,
 * inserts replace a clashing row, and delete can trim the selection down to its newest rows.
 */
package com.lormelio.mx.engine.recentdocs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.DeviceFeatures;

/**
 * The recently opened documents, one row per uri in {@link DataBaseHelper}'s table, newest first.
 * An insert of a known uri replaces its row. A delete through {@link #RECENT_FILES_DELETE_URI}
 * with a count parameter keeps the newest count rows among those the selection names and deletes
 * the rest; without it, every selected row goes.
 */
public class RecentDocsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lormelio.mx.recentdocs" + DeviceFeatures.providersSuffix;
    public static final Uri RECENT_FILES_URI = Uri.parse("content://" + AUTHORITY + "/recent_files");
    public static final Uri RECENT_FILES_DELETE_URI = Uri.parse("content://" + AUTHORITY + "/recent_files/delete");

    private DataBaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DataBaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(DataBaseHelper.RECENT_DOCS_TABLE, projection, selection, selectionArgs,
                null, null, sortOrder != null ? sortOrder : DataBaseHelper.KEY_RD_LAST_OPENED + " DESC");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE removes any row that clashes on a unique column before inserting. A
        // failed insert gives id -1, which becomes a null result.
        long id = helper.getWritableDatabase().insertWithOnConflict(DataBaseHelper.RECENT_DOCS_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : Uri.withAppendedPath(RECENT_FILES_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With no selection the where clause is "1", which is true for every row. The brackets
        // keep any OR terms of the selection together once AND is added.
        String where = selection != null ? "(" + selection + ")" : "1";
        String[] args = selectionArgs != null ? selectionArgs : new String[0];
        String count = uri.getQueryParameter("count");
        if (count != null) {
            // The selection appears twice in the final clause, so its arguments are bound twice,
            // followed by the limit. For example, selection "type=?" with ["pdf"] and count=10
            // gives ["pdf", "pdf", "10"].
            String[] keepArgs = new String[args.length * 2 + 1];
            System.arraycopy(args, 0, keepArgs, 0, args.length);
            System.arraycopy(args, 0, keepArgs, args.length, args.length);
            // parseInt throws NumberFormatException on a non-numeric count, so only a number is
            // ever bound as the limit.
            keepArgs[keepArgs.length - 1] = String.valueOf(Integer.parseInt(count));
            where = where + " AND " + DataBaseHelper.KEY_RD_ID + " NOT IN (SELECT " + DataBaseHelper.KEY_RD_ID + " FROM "
                    + DataBaseHelper.RECENT_DOCS_TABLE + " WHERE " + where + " ORDER BY " + DataBaseHelper.KEY_RD_LAST_OPENED
                    + " DESC LIMIT ?)";
            // Rows in the selection but outside its newest count are deleted; count 0 deletes
            // every selected row.
            args = keepArgs;
        }
        return helper.getWritableDatabase().delete(DataBaseHelper.RECENT_DOCS_TABLE, where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(DataBaseHelper.RECENT_DOCS_TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.lormelio.recent_file";
    }
}
