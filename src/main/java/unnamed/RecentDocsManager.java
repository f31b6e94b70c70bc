/*
 * Manages the recent documents list through a ContentResolver that talks to RecentDocsProvider
 * URIs. The constructor blocks until LoadResolverTask has stored the resolver. It then moves any
 * entries from an older serialized file into the provider and deletes that file. Adding a file
 * inserts one row and then runs a count-limited delete on rows of the same type. Removals resolve
 * the URI through UriResolver first. Most public methods synchronize on the manager, so their
 * inserts, queries and deletes do not interleave.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.recentdocs.RecentDocsProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RecentDocsManager {

    private static final String LOG_TAG = RecentDocsManager.class.getSimpleName();

    private static final int DEFAULT_MAX_RECENT_COUNT = 20;

    /**
     * Package-private so LoadResolverTask can assign it. If the wait in the constructor fails, it
     * may still be null.
     */
    ContentResolver resolver;

    private Context context;

    /**
     * Always 20 here; it is passed as the count on the delete that follows each insert.
     */
    private final int maxRecentCount;

    public RecentDocsManager(Context context) {
        this.context = context;
        try {
            // the task stores the resolver in this manager
            new LoadResolverTask(this, context).execute(new Void[0]).get();
        } catch (InterruptedException e) {
            Logger.getLogger().error(LOG_TAG, " InterruptedException in getContentResolver ", e);
        } catch (ExecutionException e) {
            Logger.getLogger().error(LOG_TAG, " InterruptedException in getContentResolver ", e);
        }
        maxRecentCount = DEFAULT_MAX_RECENT_COUNT;

        File file = new File(context.getFilesDir(), "recentFiles.ser");
        if (file.exists()) {
            try {
                // The legacy file is deleted here only when loading returns normally;
                // loadLegacyList deletes it itself when reading fails.
                loadLegacyList(file);
                file.delete();
            } catch (Exception e) {
                Logger.getLogger().warning(LOG_TAG, "Could not load recent files list from file ", e);
            }
        }
    }

    /**
     * Appends the count as a query parameter; for example, 20 gives RECENT_DOCS_URI + "?count=20".
     * insertRecent passes maxRecentCount and the clear methods pass 0, and the provider decides
     * how the count applies to a delete.
     */
    private static Uri recentsUri(int maxRecentFiles) {
        return Uri.parse(RecentDocsProvider.RECENT_DOCS_URI + "?count="
            + maxRecentFiles);
    }

    /**
     * A null cursor gives an empty list. Otherwise every row is converted and the cursor is closed
     * here, so callers must not reuse it.
     */
    private static ArrayList cursorToFiles(Cursor cursor) {
        ArrayList list = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(IntentUtils.fromCursor(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns without writing for unsupported URIs, unsupported MIME types or recent type 4. When
     * touch is set, rd_last_opened becomes the current time in milliseconds; otherwise it is left
     * as toContentValues built it.
     */
    private synchronized void insertRecent(MxFile file, boolean touch) {
        Uri uri = file.getUri();
        if (UriUtils.isUnsupportedUri(uri)) {
            return;
        }
        if (!MimeUtils.isSupportedType(file.getMimeType())) {
            return;
        }
        int type = IntentUtils.getRecentType(file);
        if (type == 4) {
            return;
        }
        ContentValues args = IntentUtils.toContentValues(file, type);
        if (touch) {
            args.put("rd_last_opened", Long
                .valueOf(Calendar.getInstance().getTimeInMillis()));
        }

        // A row needs both a URI and a parent URI; without them, the file is only logged at debug
        // level.
        if ((uri == null) || (file.getParentUri() == null)) {
            Logger.getLogger().debug("Error adding file to recents: Uri=" + uri + ", ParentUri="
                + file.getParentUri());
        } else {
            resolver.insert(RecentDocsProvider.RECENT_FILES_URI, args);
            // After the insert, deletes rows of the same type through the count URI built from
            // maxRecentCount.
            resolver.delete(recentsUri(maxRecentCount), "rd_type=?", new String[] {String
                .valueOf(type)});
            return;
        }
    }

    /**
     * Reads a serialized ArrayList of MxFile and reinserts each entry with touch false, so no
     * entry gets the current time as last opened. If reading fails, the file is deleted and
     * nothing is inserted.
     */
    private synchronized void loadLegacyList(File target) {
        ArrayList<MxFile> loadedList = new ArrayList<MxFile>();
        ObjectInputStream objIn = null;
        try {
            objIn =
                new ObjectInputStream(new BufferedInputStream(
                    new FileInputStream(target), 8096));
            loadedList.addAll((ArrayList<MxFile>) objIn.readObject());
        } catch (Exception e) {
            Logger.getLogger().warning(LOG_TAG, "Could not load recent files list from file.", e);
            target.delete();
        } finally {
            StreamUtils.closeQuietly(objIn);
        }
        Iterator<MxFile> iterator = loadedList.iterator();
        while (iterator.hasNext()) {
            MxFile file = iterator.next();
            insertRecent(new RecentEntry(file).build(), false);
        }
    }

    public static void showDeleteDialog(MxFile[] files, Context context,
        DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
        DialogInterface.OnCancelListener onCancelListener) {
        String message = null;
        // A single file shows its name. Any other count, including zero, uses the multiple-files
        // message with that count.
        if (files.length == 1) {
            message =
                context.getString(ResourceHelper.getViewId("dlg_deleting_single_file_format"),
                    new Object[] {files[0].getName()});
        } else {
            message =
                context.getString(ResourceHelper.getViewId("dlg_deleting_multiple_files_format"),
                    new Object[] {Integer.valueOf(files.length)});
        }

        AlertBuilder builder = new AlertBuilder(context);
        builder.setTitle(ResourceHelper.getViewId("text_recent_docs")).setMessage(message)
            .setPositiveButton(ResourceHelper.getViewId("cer_misc_ok"),
                positiveListener).setNegativeButton(
            ResourceHelper.getViewId("format_cancel"), negativeListener).setOnKeyListener(
            BitmapUtils.getSearchKeyListener()).setOnCancelListener(
            onCancelListener).create().show();
    }

    /**
     * Queries ALL_FILES_URI, which differs from the RECENT_FILES_URI used by getAllFiles.
     */
    private synchronized MxFile[] queryAllDocs() {
        Cursor cursor =
            resolver.query(RecentDocsProvider.ALL_FILES_URI, null, null, null, null);

        List docs = cursorToFiles(cursor);
        return (MxFile[]) docs.toArray(new MxFile[docs.size()]);
    }

    /**
     * Deletes from RECENT_DOCS_URI, whereas removeByUri deletes from FILES_AND_DOCS_URI. Both
     * resolve the URI first and fall back to the given one if resolving throws. Returns true when
     * at least one row was deleted.
     */
    private boolean deleteByUri(Uri uri) {
        boolean deleted = false;

        try {
            uri = UriResolver.resolve(uri);
        } catch (Exception e) {
            // fall back to the unresolved URI
        }

        int deletedCount =
            resolver.delete(RecentDocsProvider.RECENT_DOCS_URI, "rd_uri=?", new String[] { uri.toString() });
        deleted = deletedCount != 0;
        return deleted;
    }

    /**
     * Returns RECENT_FILES_URI entries whose rd_type equals type, or an empty list when the cursor
     * is null.
     */
    public final synchronized ArrayList getFilesByType(int type) {
        Cursor cursor =
            resolver.query(RecentDocsProvider.RECENT_FILES_URI, null, "rd_type=?",
                new String[] {String.valueOf(type)}, null);

        return cursorToFiles(cursor);
    }

    public final synchronized void clearAll() {
        // Uses the count URI with 0 and no selection, whereas clearByType adds an rd_type filter.
        if (resolver.delete(recentsUri(0), null, null) > 0) {
            Context context = this.context;
        }
    }

    public final synchronized void clearByType(int type) {
        if (resolver.delete(recentsUri(0), "rd_type=?", new String[] {String
            .valueOf(type)}) > 0) {
            Context context = this.context;
        }
    }

    public final synchronized void addRecent(MxFile fileInfo) {
        insertRecent(fileInfo, true);
        Context context = this.context;
    }

    public final synchronized void removeUnderPath(String path) {
        boolean removed = false;
        for (MxFile file : Arrays.asList(queryAllDocs())) {
            Uri uri = file.getUri();
            // This is a plain string prefix test on the full URI, so path must be written in the
            // same URI form as the stored entries.
            if (uri.toString().startsWith(path)) {
                removed |= removeByUri(uri);
            }
        }

        if (removed) {
            Context context = this.context;
        }
    }

    public final synchronized void removeFiles(MxFile[] files) {
        boolean deleted = false;
        for (MxFile fileInfo : files) {
            // The |= operator makes the loop try every file instead of stopping at the first
            // success.
            deleted |= deleteByUri(fileInfo.getUri());
        }

        if (deleted) {
            Context context = this.context;
        }
    }

    /**
     * Remove a file from the recent documents list by its URI.
     *
     * @param uri
     *            The URI of the file.
     * @return True if the file was found and removed.
     */
    public final synchronized boolean removeUri(Uri uri) {
        // Goes through deleteByUri, so it deletes through RECENT_DOCS_URI and not
        // FILES_AND_DOCS_URI.
        boolean removed = deleteByUri(uri);
        if (removed) {
            Context context = this.context;
        }
        return removed;
    }

    /**
     * Retrieves all files in recent documents.
     *
     * @return An array of all recent files
     */
    public final synchronized MxFile[] getAllFiles() {
        Cursor cursor =
            resolver.query(RecentDocsProvider.RECENT_FILES_URI, null, null, null, null);

        List docs = cursorToFiles(cursor);
        return (MxFile[]) docs.toArray(new MxFile[docs.size()]);
    }

    /**
     * Removes missing files from recent documents and refreshes the modified date of updated ones.
     * Only local file URIs are checked.
     */
    public final synchronized void removeMissingFiles() {
        boolean removed = false;
        // Only file-scheme URIs are checked, and others are left alone. A file missing on disk is
        // removed. A file whose on-disk time differs from its stored modified date is reinserted
        // with the new date and touch false.
        for (MxFile file : Arrays.asList(getAllFiles())) {
            Uri uri = file.getUri();
            if (uri.getScheme().equals("file")) {
                File f = new File(uri.getPath());
                if (!f.exists()) {
                    removed |= removeByUri(uri);
                } else {
                    if (f.lastModified() != file.getModified().getTime()) {
                        RecentEntry newEntry = new RecentEntry(file);
                        newEntry.modified = new Date(f.lastModified());
                        insertRecent(newEntry.build(), false);
                        // Also set for updated entries, because the list changed.
                        removed = true;
                    }
                }
            }
        }

        if (removed) {
            Context context = this.context;
        }
    }

    /**
     * Touches and adds a file to recent documents list.
     *
     * @param fileInfo
     *            : recent file
     */
    public final synchronized void touchRecent(MxFile fileInfo) {
        // Same as addRecent: stamps the current time as last opened.
        insertRecent(fileInfo, true);
    }

    /**
     * Removes a document from the recent list by its URI.
     *
     * @param uri
     *            : Uri of the file that needs to be removed.
     * @return True if a record was deleted.
     */
    public final boolean removeByUri(Uri uri) {

        boolean success = false;
        try {
            uri = UriResolver.resolve(uri);
        } catch (Exception e) {
            // fall back to the unresolved URI
        }
        // removeUnderPath and removeMissingFiles remove entries through this FILES_AND_DOCS_URI
        // delete.
        int deleted = resolver.delete(RecentDocsProvider.FILES_AND_DOCS_URI, "rd_uri=?", new String[] {uri.toString()});
        success = (deleted != 0);

        return success;
    }

}
