/*
 * Caches content as files in one directory, each named after a hash of the encoded Uri. get
 * returns the cached file only if it exists. put replaces any old copy and deletes the least
 * recently modified files until the filesystem reports room for the new file's size. It then
 * streams the input into the file and removes the partial file on cancellation or I/O failure.
 * Both public methods are synchronized on the instance, so one FileCache cannot evict or write
 * while another of its calls runs.
 */
package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.net.Uri;

import com.lormelio.mx.exceptions.FileCreationException;
import com.lormelio.mx.exceptions.NoDiskSpaceException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CancellationException;

import unnamed.IoUtils;

public class FileCache {
    private static final String LOG_TAG = FileCache.class.getSimpleName();

    private final File cacheDirectory;

    public FileCache(File cacheDirectory) {
        if (cacheDirectory.isFile()) {
            throw new IllegalArgumentException("cacheDirectory must be a directory.");
        }

        this.cacheDirectory = cacheDirectory;

        ensureDirectory();
    }

    private BufferedOutputStream openOutputStream(File cacheFile, String fileName) throws FileCreationException {
        ensureDirectory();

        try {
            return new BufferedOutputStream(new FileOutputStream(cacheFile));
        } catch (FileNotFoundException e) {
            throw new FileCreationException(fileName);
        }
    }

    /**
     * The encoded Uri is hashed with MD5 and written as hex via BigInteger, which drops leading
     * zeros, so names can be shorter than 32 characters but stay the same for the same Uri.
     * Without MD5, the encoded Uri itself, cut to 256 characters, becomes the name.
     */
    private File getCacheFile(Uri uri) {
        String fileName = Uri.encode(uri.toString());

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(fileName.getBytes());
            byte[] digest = md.digest();

            fileName = new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            Logger.getLogger().warning(LOG_TAG, "Could not create hash code for " + uri);
            fileName = fileName.substring(0, Math.min(fileName.length(), 256));
        }

        return new File(cacheDirectory, fileName);
    }

    private void ensureDirectory() {
        if (!cacheDirectory.isDirectory() && !cacheDirectory.mkdirs()) {
            throw new IllegalArgumentException("Could not create cache directory " + cacheDirectory);
        }
    }

    public synchronized File get(Uri uri) {
        File cacheFile = getCacheFile(uri);

        if (!cacheFile.exists()) {
            cacheFile = null;
        }

        return cacheFile;
    }

    /**
     * Puts the data in inputStream into the cache, deleting the oldest cached files until there is enough free space.
     */
    public synchronized void put(MxFile file, InputStream inputStream, FileCache$Progress progress)
            throws FileCreationException, NoDiskSpaceException {
        Long fileSize = file.getSize();
        if (fileSize == null) {
            throw new IllegalArgumentException("file size may not be null");
        }

        File cacheFile = getCacheFile(file.getUri());

        // The old copy is removed before free space is measured, so its bytes count as available;
        // a failed delete is only logged.
        if (cacheFile.exists() && !cacheFile.delete()) {
            Logger.getLogger().warning(LOG_TAG, "Could not delete " + cacheFile);
        }

        ensureDirectory();

        ArrayList<File> fileList = new ArrayList<File>();
        fileList.addAll(Arrays.asList(cacheDirectory.listFiles()));
        Collections.sort(fileList, new FileCache$AscendingDateComparator());

        long freeSpaceNeeded = file.getSizeLong();

        // If 10 MB is needed and 4 MB is free, files are deleted oldest first until the reported
        // free space reaches 10 MB. A file that fails to delete is still dropped from the list,
        // and running out of files throws NoDiskSpaceException.
        while (NetworkUtils.getAvailableBytes(Uri.fromFile(cacheDirectory)) < freeSpaceNeeded) {
            if (fileList.size() == 0) {
                throw new NoDiskSpaceException();
            }

            File f = fileList.remove(0);
            if (!f.delete()) {
                Logger.getLogger().warning(LOG_TAG, "Could not delete from cache " + f);
            } else {
                Logger.getLogger().debug(LOG_TAG, "Deleted from cache " + f);
            }
        }

        BufferedOutputStream outputStream = openOutputStream(cacheFile, file.getName());

        try {
            long bytesRead = 0;
            byte[] buffer = new byte[8192];
            int readCount;
            while ((readCount = inputStream.read(buffer)) >= 0) {
                // Interruption is checked once per 8 KB chunk. The input stream is not closed in
                // this method, so the caller keeps ownership of it.
                if (Thread.currentThread().isInterrupted()) {
                    throw new CancellationException();
                }

                outputStream.write(buffer, 0, readCount);
                bytesRead += readCount;
                if (progress != null) {
                    progress.update(bytesRead);
                }
            }
        } catch (CancellationException e) {
            // Both failure paths delete the partial file so that a truncated copy is not left for
            // get to find. Cancellation propagates unchanged, while I/O errors become
            // FileCreationException.
            cacheFile.delete();
            throw e;
        } catch (IOException e) {
            cacheFile.delete();
            throw new FileCreationException(file.getName());
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

}
