package com.lormelio.mx.engine;

import android.net.Uri;
import android.util.Log;

import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.UnreadableZipException;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.ZipItem;
import unnamed.ZipReader;
import unnamed.MimeTypes;

/**
 * Nested paths put the archive chain in one string, such as "a.zip/b.zip/dir/"; every split below
 * is on the exact lowercase ".zip".
 */
public class ArchiveUtils {
    public static final String URI_KEY_PATH_TO_ARCHIVE = "pathToArchive";
    public static final String URI_KEY_PATH_IN_ARCHIVE = "pathInArchive";
    public static final String ZIP_EXTENSION = ".zip";

    /**
     * Walks into a nested archive and either collects the entries of the target directory into the map or returns the
     * stream positioned at the target entry.
     */
    private static ZipInputStream findNestedZipEntry(final File file, String entryName, HashMap lookupCriteriaOrResultHashMap,
            final boolean isHashMap) {
        ZipReader currentArchive = null;
        boolean returned = false;
        try {
            final String fullEntryName = entryName;
            currentArchive = new ZipReader(file);
            // "a.zip/b/c.txt" gives archive_one "a.zip" and entryName "b/c.txt". Math.min clamps
            // the index when the path ends at ".zip", so "a.zip" leaves "", meaning its root.
            final String archive_one = entryName.substring(0, entryName.indexOf(ZIP_EXTENSION) + ZIP_EXTENSION.length());
            entryName = entryName.substring(Math.min(entryName.length(), entryName.indexOf(ZIP_EXTENSION) + ZIP_EXTENSION.length() + 1));

            // Only the outermost archive has random access; deeper archives can only be read as
            // streams. Closing the returned stream closes the outer archive too.
            final ZipReader archive = currentArchive;
            ZipInputStream nestedStream =
                    new ZipInputStream(new FilterInputStream(currentArchive.getInputStream(currentArchive.getEntry(archive_one))) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            archive.close();
                        }
                    });

            ZipEntry ze = nestedStream.getNextEntry();

            if (entryName.contains(ZIP_EXTENSION)) {
                String name = entryName.substring(0, entryName.indexOf(ZIP_EXTENSION) + ZIP_EXTENSION.length());
                entryName = entryName.substring(Math.min(entryName.length(), entryName.indexOf(ZIP_EXTENSION) +
                        ZIP_EXTENSION.length() + 1));
                while (ze != null) {
                    if (ze.getName().equals(name)) {
                        // Wrapping the stream while it sits on the matching entry reads that inner
                        // zip's own entries.
                        nestedStream = new ZipInputStream(nestedStream);
                        if (!entryName.contains(ZIP_EXTENSION)) {
                            // With no ".zip" left, move to the innermost archive's first entry and
                            // leave, so the loop below starts there.
                            ze = nestedStream.getNextEntry();
                            break;
                        }
                        name = entryName.substring(0, entryName.indexOf(ZIP_EXTENSION) + ZIP_EXTENSION.length());
                        entryName = entryName.substring(Math.min(entryName.length(), entryName.indexOf(ZIP_EXTENSION) +
                                ZIP_EXTENSION.length() + 1));
                    }
                    ze = nestedStream.getNextEntry();
                }
            }

            while (ze != null) {
                String curFile = ze.getName();
                if (isHashMap) {
                    // Listing needs only entry headers, so the data is skipped.
                    nestedStream.closeEntry();
                    // Parent directory of the entry. lastIndexOf starts at length-2 to skip a
                    // directory's trailing slash: "b/d/" and "b/x.txt" both give "b/", and a root
                    // entry "x.txt" gives "".
                    if (curFile.substring(0, curFile.lastIndexOf('/', curFile.length() - 2) + 1).equals(entryName)) {
                        MxFile mxf = LocalFileSystem.createMxFile(file,
                                fullEntryName.substring(0, fullEntryName.lastIndexOf(ZIP_EXTENSION) + ZIP_EXTENSION.length()),
                                new ZipItem(ze));
                        lookupCriteriaOrResultHashMap.put(mxf.getName(), mxf);
                    }

                } else if (curFile.equals(entryName)) {
                    // Returned positioned at the entry, so reads yield that entry's bytes.
                    returned = true;
                    return nestedStream;
                }
                ze = nestedStream.getNextEntry();
            }

        } catch (Exception e) {
            // Any failure is only logged. The caller sees null, the same as for a missing entry or
            // a directory listing.
            Log.e(ArchiveUtils.class.getSimpleName(), e.getMessage());
        } finally {
            if (!returned && currentArchive != null) {
                try {
                    currentArchive.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Reinterprets the ISO8859_1 bytes of a zip entry name as UTF-8.
     */
    public static String convertFromZipName(String input) {
        // Returns the input unchanged if the charset is unavailable.
        String out = input;
        try {
            out = new String(input.getBytes("ISO8859_1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Reverse of convertFromZipName: writes UTF-8 bytes back as ISO8859_1 characters.
     */
    public static String convertToZipName(String input) {
        String out = input;
        try {
            out = new String(input.getBytes("UTF-8"), "ISO8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Collects the entries of a directory inside a nested archive into result, keyed by name.
     * @param file the root zip file being nested into.
     * @param entryName the path of the nested directory inside the root zip file
     */
    public static void createNestedZipInputStream(final File file, final String entryName, HashMap result) {
        if (result != null) {
            findNestedZipEntry(file, entryName, result, true);
        } else {
            Log.e(ArchiveUtils.class.getSimpleName(), "result Hashmap is null");
        }
    }

    /**
     * @return a ZipInputStream for an entry that is nested.
     */
    public static ZipInputStream getNestedZipInputStream(final File file, final String entryName) {
        return findNestedZipEntry(file, entryName, null, false);
    }

    /**
     * @return true if we recognize the file pointed to by the uri as a supported archive format
     */
    public static boolean isArchive(final Uri uri) {
        // Directories never count. Otherwise the result depends only on the last path segment's
        // extension.
        File f = new File(uri.getPath());
        if (f.isDirectory()) {
            return false;
        }

        List<String> segments = uri.getPathSegments();
        if (segments.size() == 0) {
            return false;
        }
        String name = segments.get(segments.size() - 1);
        String extension = MimeTypes.getExtension(name);
        if (extension == null) {
            return false;
        }
        String mimeType = MimeTypes.getMimeTypeForExtension(extension);
        if (mimeType == null) {
            return false;
        }
        return MimeTypes.isArchiveType(mimeType);
    }

    /**
     * @return true if the uri points to an element in a ZipFile.
     */
    public static boolean isArchiveEntry(final Uri uri) {

        // Both query parameters must be present. Their values are not checked here.
        return uri.getQueryParameter(URI_KEY_PATH_TO_ARCHIVE) != null && uri.getQueryParameter(URI_KEY_PATH_IN_ARCHIVE) != null;
    }

    /**
     * Opens a file that points to an element in a ZIP archive.
     */
    public static InputStream openArchiveEntry(final Uri uri) throws FileNotFoundException, UnreadableZipException {
        if (!isArchiveEntry(uri)) {
            File file = new File(uri.getPath());
            throw new FileNotFoundException(file.getName());
        }
        return ArchiveUtils$ZipEntryInputStream.create(uri);

    }

}
