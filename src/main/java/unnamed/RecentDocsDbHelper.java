/*
 * Creates and migrates the SQLite database behind the recent documents list, which holds one
 * recent_files table with an autoincrement id and a unique URI column. New databases get the full
 * version 5 schema from onCreate. Older ones are brought forward one version at a time from
 * UPGRADE_STATEMENTS. A downgrade drops and recreates the table, losing all rows.
 */
package unnamed;

import com.qo.logger.Logger;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Provides creation and upgrade management for Recent Documents database.
 */
public final class RecentDocsDbHelper extends SQLiteOpenHelper {
    /**
     * Must equal UPGRADE_STATEMENTS.length - 1, because onUpgrade reads the array at every index
     * up to this value.
     */
    private static final int VERSION_CURRENT = 5;

    private static final String DATABASE_FILE_NAME = "mx_recent_files.db";

    private static final String RECENT_TABLE_NAME = "recent_files";

    private static final String RECENT_COLUMN_ID = "_id";

    private static final String RECENT_COLUMN_NAME = "rd_name";

    private static final String RECENT_COLUMN_MIME_TYPE = "rd_mime_type";

    private static final String RECENT_COLUMN_URI = "rd_uri";

    private static final String RECENT_COLUMN_PARENT_URI = "rd_parent";

    private static final String RECENT_COLUMN_CREATED = "rd_created";

    private static final String RECENT_COLUMN_MODIFIED = "rd_modified";

    private static final String RECENT_COLUMN_LAST_OPENED = "rd_last_opened";

    private static final String RECENT_COLUMN_SIZE = "rd_size";

    private static final String RECENT_COLUMN_DESCRIPTION = "rd_description";

    private static final String RECENT_COLUMN_TYPE = "rd_type";

    // was introduced in DB version 5
    private static final String RECENT_COLUMN_STATUS = "rd_status";

    // was introduced in DB version 5
    private static final String RECENT_COLUMN_PINNED = "rd_pinned";

    /**
     * Already contains rd_parent, rd_status and rd_pinned, so a fresh database needs none of the
     * upgrade steps. The UNIQUE clause allows at most one row per URI. Under SQLite type affinity,
     * the "long" and "short" columns get NUMERIC affinity and the "int" columns get INTEGER.
     */
    private static final String CREATE_TABLE_RECENT =
        "create table " + RECENT_TABLE_NAME
            + " ("
            + RECENT_COLUMN_ID
            + " integer primary key autoincrement, "
            + RECENT_COLUMN_NAME
            + " text, "
            + RECENT_COLUMN_MIME_TYPE
            + " text, "
            + RECENT_COLUMN_URI
            + " text, "
            + RECENT_COLUMN_PARENT_URI
            + " text, "
            + RECENT_COLUMN_CREATED
            + " long, "
            + RECENT_COLUMN_MODIFIED
            + " long, "
            + RECENT_COLUMN_LAST_OPENED
            + " long, "
            + RECENT_COLUMN_SIZE
            + " int, "
            + RECENT_COLUMN_DESCRIPTION
            + " text, "
            + RECENT_COLUMN_TYPE
            + " int,  "
            + RECENT_COLUMN_STATUS
            + " short default 1, "
            + RECENT_COLUMN_PINNED
            + " long, "
            + "UNIQUE (" + RECENT_COLUMN_URI + ")"
            + ");";

    private static final String DROP_TABLE_RECENT = "drop table " + RECENT_TABLE_NAME + ";";

    /**
     * Contains statements with which we will attempt to upgrade the current database.
     * The element at index i holds the statements that are used to migrate to version i.
     */
    private static final String[][] UPGRADE_STATEMENTS =
        {
            {},
            {},
            {},
            {},
            {
                "alter table " + RECENT_TABLE_NAME + " add column " + RECENT_COLUMN_PARENT_URI + " text;",
                "delete from " + RECENT_TABLE_NAME + ";"
            },
            {
                "alter table " + RECENT_TABLE_NAME + " add column " + RECENT_COLUMN_STATUS
                    + " short default 1;",
                "alter table " + RECENT_TABLE_NAME + " add column " + RECENT_COLUMN_PINNED + " long;"
            },
        };
    private Context appContext;

    public RecentDocsDbHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, VERSION_CURRENT);
        // Kept only for the preference write in onUpgrade.
        appContext = context;

    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_RECENT);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL(DROP_TABLE_RECENT);
        database.execSQL(CREATE_TABLE_RECENT);
    }

    /**
     * Applies every step after oldVersion up to newVersion. For example, upgrading from 3 to 5
     * runs step 4, which adds rd_parent and deletes every row. It then runs step 5, which adds
     * rd_status with default 1 and adds rd_pinned.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // if oldVersion > newVersion, create a new recent files db.
        if (oldVersion > newVersion) {
            db.execSQL(DROP_TABLE_RECENT);
            db.execSQL(CREATE_TABLE_RECENT);
        }
        if (oldVersion == 3) {
            // Sets "was_upgrade" only when the upgrade starts from version 3.
            PreferenceUtils.setBooleanPref(appContext, "was_upgrade", true);
        }

        for (int i = oldVersion + 1; i <= newVersion; i++) {
            String[] statements = UPGRADE_STATEMENTS[i];
            // Each version's statements run in their own transaction, so a failing step is rolled
            // back while earlier versions stay applied.
            try {
                db.beginTransaction();

                try {
                    for (String statement : statements) {
                        db.execSQL(statement);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            } catch (SQLException e) {
                Logger.getLogger().error("Could not update recent documents database to v" + i, e);
                // The failure is logged but not rethrown, and later versions are not attempted.
                break;
            }
        }
    }
}
