/*
 * Serves Android search suggestions by searching every configured file system in parallel and
 * returning the matching files as suggestion rows. A suggestion query rebuilds the accounts and
 * file system list under queryLock, then search starts one SearchRunnable thread per file system
 * and blocks on the provider's monitor until onSearchThreadDone has counted one call per file
 * system. Results arriving through handleSearchResult are checked against the MIME filter built in
 * onCreate and appended to the shared resultCursor. Shortcut queries get an empty cursor with the
 * same columns, and a static file cache is created lazily on first request.
 */
package com.lormelio.mx.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lormelio.mx.MxApplication;
import com.lormelio.mx.engine.FileCache;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.SearchListener;
import com.lormelio.mx.engine.remote.AccountManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

import unnamed.DeviceFeatures;
import unnamed.FileSystemListProvider;
import unnamed.MimeUtils;
import unnamed.SearchRunnable;

public class SearchProvider extends ContentProvider implements SearchListener {
    private static String authority;
    private static final UriMatcher uriMatcher;
    private static FileCache cache;
    private int finishedThreads;
    private FileSystem[] fileSystems;
    private AccountManager accounts;
    private MatrixCursor resultCursor;
    private MimeTypeFilter mimeTypeFilter;
    private final Object queryLock = new Object();

    static {
        // The authority carries the device-specific suffix, so the URI patterns below only match
        // URIs that use the same suffixed authority.
        authority = "com.lormelio.mx.search" + DeviceFeatures.providersSuffix;
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 marks suggestion queries, with or without a trailing query segment; code 2 marks
        // shortcut refreshes. Both query and getType switch on these codes.
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 1);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 1);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT, 2);
        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", 2);
    }

    public SearchProvider() {
    }

    /**
     * Builds the cache on the first call, in a "fileCache" folder under the context's cache
     * directory, and returns that same instance on every later call.
     */
    public static FileCache getFileCache(Context aContext) {
        if (cache == null) {
            File dir = new File(aContext.getCacheDir(), "fileCache");
            cache = new FileCache(dir);
        }
        return cache;
    }

    private Cursor search(String filter) {
        // Each search gets a fresh cursor and a zeroed counter; both fields are shared with the
        // search threads and with onSearchThreadDone.
        this.resultCursor = newSuggestionCursor();
        this.finishedThreads = 0;
        FileSystem[] systems = fileSystems;
        int count = systems.length;
        for (int i = 0; i < count; ++i) {
            FileSystem fs = systems[i];
            new Thread(new SearchRunnable(this, fs, filter)).start();
        }
        // block until every search thread has reported back
        synchronized (this) {
            try {
                // The loop re-checks the count after each wake-up, so the wait ends only once
                // every file system has reported. With no file systems it never waits and returns
                // an empty cursor. An interrupt ends the wait early and returns whatever rows have
                // arrived so far.
                while (finishedThreads < fileSystems.length) {
                    wait();
                }
            } catch (InterruptedException ex) {
                // no-op
            }
        }

        return resultCursor;
    }

    /**
     * Locks the same monitor that search waits on, which wait() releases. Only the final call,
     * where the count equals the number of file systems, wakes the waiting query.
     */
    public static void onSearchThreadDone(SearchProvider provider) {
        synchronized (provider) {
            ++provider.finishedThreads;
            if (provider.finishedThreads == provider.fileSystems.length) {
                provider.notify();
            }
        }
    }

    private static MatrixCursor newSuggestionCursor() {
        return new MatrixCursor(new String[]{"_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA});
    }

    public final AccountManager getAccounts() {
        return accounts;
    }

    @Override
    public final void handleSearchResult(MxFile foundFile) {
        // Files whose name does not match a supported MIME type are dropped without adding a row.
        if (!mimeTypeFilter.matches(foundFile.getName()))
            return;
        String name = "Unknown";
        FileSystem[] systems = fileSystems;
        int count = systems.length;
        int i = 0;
        while (i < count) {
            FileSystem fileSystem = systems[i];
            if (foundFile.getUri().toString().startsWith(fileSystem.getRoot().toString())) {
                name = fileSystem.getName();
                break;
            }
            ++i;
        }
        // The extra data holds three URL-encoded parts joined by the path separator: display name,
        // parent URI and MIME type. Because the encoding escapes the separator, the parts can be split
        // apart again later.
        StringBuilder extra = new StringBuilder();
        try {
            extra.append(URLEncoder.encode(foundFile.getName(), "utf-8"));
            extra.append(File.separator);
            extra.append(URLEncoder.encode(foundFile.getParentUri().toString(), "utf-8"));
            extra.append(File.separator);
            extra.append(URLEncoder.encode(foundFile.getMimeType(), "utf-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        // Several search threads can add rows at once, so rows are added under the cursor's own
        // lock. The file URI fills the _id, shortcut and intent-data columns, and the file name
        // and source label fill the two text lines.
        synchronized (this.resultCursor) {
            this.resultCursor.addRow(new String[]{foundFile.getUri().toString(), foundFile.getName(), name, foundFile.getUri().toString(), foundFile.getUri().toString(), extra.toString()});
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Code 1 gets the directory type for a list of suggestions and code 2 the single-item
        // type; any other URI is rejected.
        switch (uriMatcher.match(uri)) {
            case 1: {
                type = "vnd.android.cursor.dir/vnd.android.search.suggest";
                break;
            }
            case 2: {
                type = "vnd.android.cursor.item/vnd.android.search.suggest";
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        ArrayList<String> types = MimeUtils.getSupportedTypes();

        // Normalizing into a set removes duplicate types before the filter is built, and one extra
        // Word type is added beside the supported list.
        HashSet<String> mimeTypes = new HashSet<String>();
        for (String aType : types) {
            mimeTypes.add(MimeUtils.normalize(aType));
        }
        mimeTypes.add("application/vnd.ms-word");
        mimeTypeFilter = new MimeTypeFilter(mimeTypes.toArray(new String[mimeTypes.size()]));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case 1: {
                // The search text is taken from the first selection argument, so suggestion
                // queries must supply one.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
                }
                String filter = selectionArgs[0];
                // The lock stops a second query from replacing the accounts, file systems and
                // result cursor while an earlier search is still waiting on its threads.
                synchronized (queryLock) {
                    // Accounts are reloaded from accounts.txt on every query and stay reachable
                    // through getAccounts while the search runs.
                    accounts = new AccountManager(getContext(), new File(getContext().getFilesDir(), "accounts.txt"));
                    FileSystemListProvider fileSystemProvider = new FileSystemListProvider((MxApplication) getContext().getApplicationContext());
                    fileSystems = fileSystemProvider.createSources(getContext());

                    cursor = search(filter);
                }
                break;
            }
            case 2: {
                cursor = newSuggestionCursor();
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown Uri: " + uri);
            }
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
