/*
 * Opens a stream over one file inside a zip archive on disk, addressed by a Uri whose two query
 * parameters give the archive's path and the entry's path within it. create checks both parameters
 * and that the archive file exists. It then either reads the entry straight from a ZipReader or,
 * when the inner path names a .zip, walks into the nested archive through
 * ArchiveUtils.getNestedZipInputStream. The wrapper keeps a ZipReader so that close() releases it
 * after the entry stream.
 */
package com.lormelio.mx.engine;

import android.net.Uri;

import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.UnreadableZipException;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

import unnamed.ZipItem;
import unnamed.ZipReader;

/**
 * Wraps input stream for an entry in an archive. Used to close open resources when done.
 */
class ArchiveUtils$ZipEntryInputStream extends FilterInputStream {

    /**
     * Owned by this stream and closed in close(), so the caller must close the stream to release
     * the archive.
     */
    private final ZipReader archive;

    private ArchiveUtils$ZipEntryInputStream(ZipReader archive, InputStream in) {
        super(in);
        this.archive = archive;
    }

    public static ArchiveUtils$ZipEntryInputStream create(Uri uri) throws FileNotFoundException, UnreadableZipException {
        String pathToZip = uri.getQueryParameter(ArchiveUtils.URI_KEY_PATH_TO_ARCHIVE);
        String pathInZip = uri.getQueryParameter(ArchiveUtils.URI_KEY_PATH_IN_ARCHIVE);
        if (pathToZip == null || pathInZip == null) {
            throw new IllegalArgumentException("entryUri must be an entry in a ZipFile.");
        }

        File file = new File(pathToZip);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getName());
        }

        // The check ignores letter case, so an inner path such as dir/Inner.ZIP/a.txt takes the
        // nested branch.
        if (pathInZip.toLowerCase().contains(ArchiveUtils.ZIP_EXTENSION)) {
            // We are fetching a nested zip entry.
            try {
                InputStream nested = ArchiveUtils.getNestedZipInputStream(file, pathInZip);
                if (nested == null) {
                    throw new FileNotFoundException(pathInZip);
                }
            return new ArchiveUtils$ZipEntryInputStream(new ZipReader(file), nested);
            } catch (FileNotFoundException e) {
                throw e;
            } catch (Exception e) {
                throw new UnreadableZipException(file.getName(), e);
            }
        } else {
            try {
                ZipReader zipFile = new ZipReader(file);
                ZipItem zipEntry = zipFile.getEntry(pathInZip);
                if (zipEntry == null) {
                    throw new FileNotFoundException(pathInZip);
                }

                // The ZipReader is handed to the wrapper instead of being closed here, because the
                // entry stream reads from it.
                return new ArchiveUtils$ZipEntryInputStream(zipFile, zipFile.getInputStream(zipEntry));
            } catch (ZipException e) {
                throw new UnreadableZipException(file.getName(), e);
            } catch (IOException e) {
                throw new UnreadableZipException(file.getName(), e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        archive.close();
    }

}
