/*
 * Defines and maintains the SQLite schema for the recent-documents table, with one row per opened
 * file holding its name, MIME type, uri, parent uri, timestamps, size, description and a numeric
 * category. MxFileHelper writes and reads rows through the column-name constants defined here. The
 * version hooks rebuild the table from scratch rather than migrating rows.
 */
package com.lormelio.mx.engine.recentdocs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import unnamed.PreferenceUtils;

public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String KEY_RD_ID = BaseColumns._ID;
    public static final String KEY_RD_NAME = "rd_name";
    public static final String KEY_RD_MIME_TYPE = "rd_mime_type";
    public static final String KEY_RD_URI = "rd_uri";
    public static final String KEY_RD_PARENT = "rd_parent";
    public static final String KEY_RD_MODIFIED = "rd_modified";
    public static final String KEY_RD_LAST_OPENED = "rd_last_opened";

    /**
     * These are preference keys, not columns; the upgrade path sets the first one to true after
     * wiping the table.
     */
    public static final String KEY_WAS_UPGRADED = "was_upgrade";
    public static final String KEY_WAS_CHECKED_UPGRADED = "was_checked_upgrade";

    public static final String KEY_RD_CREATED = "rd_created";
    public static final String KEY_RD_SIZE = "rd_size";
    public static final String KEY_RD_DESC = "rd_description";

    public static final String KEY_RD_TYPE = "rd_type";

    public static final String RECENT_DOCS_TABLE = "recent_files";

    private Context context;

    /**
     * SQLite's UNIQUE constraint on the uri column rejects a second row with the same non-null uri
     * text unless the insert resolves the conflict.
     */
    private static final String CREATE_TABLE = "create table " + RECENT_DOCS_TABLE + " (" + KEY_RD_ID + " integer primary key autoincrement, " + KEY_RD_NAME + " text, " + KEY_RD_MIME_TYPE
            + " text, " + KEY_RD_URI + " text, " + KEY_RD_PARENT + " text, " + KEY_RD_CREATED + " long, " + KEY_RD_MODIFIED + " long, " + KEY_RD_LAST_OPENED + " long, " + KEY_RD_SIZE + " int, "
            + KEY_RD_DESC + " text, " + KEY_RD_TYPE + " int, " + " UNIQUE (" + KEY_RD_URI + ")" + ");";

    public DataBaseHelper(Context context) {
        super(context, "mx_recent_files.db", null, 4);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database newer than version 4 is not migrated; the table is dropped and recreated
        // empty.
        db.execSQL("drop table " + RECENT_DOCS_TABLE + ";");
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            db.execSQL("drop table " + RECENT_DOCS_TABLE + ";");
            db.execSQL(CREATE_TABLE);
        }

        // If upgrading to the 4th version - drop table
        if (newVersion == 4) {
            db.execSQL("drop table " + RECENT_DOCS_TABLE + ";");
            db.execSQL(CREATE_TABLE);
            PreferenceUtils.setBooleanPref(context, KEY_WAS_UPGRADED, true);
        }
    }

}
