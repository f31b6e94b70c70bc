/*
 * Converts between MxFile objects and rows of the recent-documents table. getContentValues turns a
 * file and its category into column values for an insert, getType derives that category from the
 * MIME type, and makeFromCursor rebuilds an MxFile from the current cursor row, all using
 * DataBaseHelper's column names.
 */
package com.lormelio.mx.engine.recentdocs;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.MxFile.Builder;

import java.util.Calendar;
import java.util.Date;

import unnamed.MimeTypes;

public class MxFileHelper {

    public static ContentValues getContentValues(MxFile mxFile, int type) {
        ContentValues values = new ContentValues();
        values.put(DataBaseHelper.KEY_RD_NAME, mxFile.getName());
        values.put(DataBaseHelper.KEY_RD_MIME_TYPE, mxFile.getMimeType());
        // A missing uri, parent or date is stored as SQL NULL rather than converted.
        values.put(DataBaseHelper.KEY_RD_URI, mxFile.getUri() == null ? null : mxFile.getUri().toString());
        values.put(DataBaseHelper.KEY_RD_PARENT, mxFile.getParentUri() == null ? null : mxFile.getParentUri().toString());
        values.put(DataBaseHelper.KEY_RD_CREATED, mxFile.getCreated() == null ? null : mxFile.getCreated().getTime());
        values.put(DataBaseHelper.KEY_RD_MODIFIED, mxFile.getModified() == null ? null : mxFile.getModified().getTime());
        values.put(DataBaseHelper.KEY_RD_SIZE, mxFile.getSize());
        // A file with no recorded open time is stamped with the current time, so rows written here
        // always carry a last-opened value.
        if (mxFile.getLastOpened() == null) {
            values.put(DataBaseHelper.KEY_RD_LAST_OPENED, Calendar.getInstance().getTimeInMillis());
        } else {
            values.put(DataBaseHelper.KEY_RD_LAST_OPENED, mxFile.getLastOpened().getTime());
        }
        values.put(DataBaseHelper.KEY_RD_TYPE, type);
        return values;
    }

    /**
     * Maps a MIME type to the stored category: 0 for invalid or ignored types, then 2 for
     * spreadsheet, 1 for word processing, 3 for presentation and 4 for anything else. The checks
     * run in that order, so a type accepted by several predicates gets the first matching value.
     */
    public static int getType(MxFile file) {
        String mimeType = file.getMimeType();

        if (MimeTypes.isInvalid(mimeType) || MimeTypes.isIgnored(mimeType)) {
            return 0;
        }

        if (MimeTypes.isSpreadsheet(mimeType)) {
            return 2;
        } else if (MimeTypes.isWordProcessing(mimeType)) {
            return 1;
        } else if (MimeTypes.isPresentation(mimeType)) {
            return 3;
        } else {
            return 4;
        }
    }


    /**
     * Reads the row the cursor is already positioned on. Size is the only field checked with
     * isNull, so a missing size stays null, while the date columns go straight to getLong. The
     * description column is read although getContentValues never fills it, and the category is not
     * read back.
     */
    public static MxFile makeFromCursor(Cursor cursor) {
        MxFile file = new MxFile.Builder()
                .setName(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_NAME)))
                .setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_MIME_TYPE)))
                .setUri(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_URI))))
                .setParent(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_PARENT))))
                .setCreated(new Date(cursor.getLong(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_CREATED))))
                .setModified(new Date(cursor.getLong(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_MODIFIED))))
                .setSize((cursor.isNull(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_SIZE)) ? null : cursor.getLong(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_SIZE))))
                .setLastOpened(new Date(cursor.getLong(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_LAST_OPENED))))
                .setDescription(cursor.getString(cursor.getColumnIndexOrThrow(DataBaseHelper.KEY_RD_DESC)))
                .build();

        return file;
    }
}
