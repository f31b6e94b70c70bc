/*
 * Gives read access to files through content uris that getContentUriFromMxUri builds and
 * resolveContentUri decodes. openFile and query turn each content uri into a File through
 * localFile: either the path of a plain file uri or the file cache's copy. getType uses only the
 * name segment, and insert, delete and update always throw.
 */
package com.lormelio.mx;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.lormelio.mx.engine.ArchiveUtils;
import com.lormelio.mx.engine.MxFile;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.DeviceFeatures;
import unnamed.MimeTypes;

/**
 * Hands the files of the file manager to other applications (viewers, mail) under content uris.
 * A content uri carries the file's own uri and its name:
 * content://AUTHORITY/&lt;encoded uri&gt;/&lt;name&gt; (the editors read the file's uri from the first
 * path segment). A local file is served from where it
 * lies; an archive entry or a remote file from the file cache, where opening it put it.
 */
public class MxContentProvider extends ContentProvider {
    /**
     * Every content uri this provider accepts carries this authority; resolveContentUri rejects
     * any other.
     */
    public static final String AUTHORITY = "com.lormelio.mx.files" + DeviceFeatures.providersSuffix;

    /** The content uri under which a file is handed out. */
    public static Uri getContentUriFromMxUri(MxFile file) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(file.getUri().toString()).appendPath(file.getName()).build();
    }

    /**
     * The file manager's own uri behind one of its content uris.
     *
     * @throws IllegalArgumentException for a uri this provider did not hand out
     */
    public static Uri resolveContentUri(Uri contentUri) {
        if (contentUri == null || !AUTHORITY.equals(contentUri.getAuthority()) || contentUri.getPathSegments().size() < 2)
            throw new IllegalArgumentException("Not a file manager content uri: " + contentUri);
        // getPathSegments decodes the first segment again, which gives back the original uri
        // string.
        return Uri.parse(contentUri.getPathSegments().get(0));
    }

    private File localFile(Uri contentUri) throws FileNotFoundException {
        Uri uri = resolveContentUri(contentUri);
        File file;
        // Only file uris that are not archive entries are read in place; all other uris are looked
        // up in the file cache.
        if ("file".equals(uri.getScheme()) && !ArchiveUtils.isArchiveEntry(uri))
            file = new File(uri.getPath());
        else
            file = MxApplication.getFileCache(getContext()).get(uri);
        // A missing cache entry, a vanished file and a folder all end as FileNotFoundException.
        if (file == null || !file.isFile())
            throw new FileNotFoundException(uri.toString());
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The caller's mode string is passed on as parsed, so the requested access applies to the
        // local file or the cached copy.
        return ParcelFileDescriptor.open(localFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // The type comes from the name segment alone, so it needs no file access and still works
        // when the file is gone.
        return MimeTypes.getMimeType(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
        try {
            // The display name comes from the uri and the size from the local file.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), localFile(uri).length() });
        } catch (FileNotFoundException e) {
            // A file that cannot be found still gives one row, with a null size.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), null });
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Files are not added through this provider.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Files are not deleted through this provider.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Files are not changed through this provider.");
    }
}
