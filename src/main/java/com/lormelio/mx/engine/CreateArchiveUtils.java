/*
 * Builds a zip file named archiveName inside targetLocation from the given files and directories.
 * createArchive opens the output chain and hands the root array to writeEntries. writeEntries
 * walks directories recursively through fileSystem.requestChildren and copies each file's bytes
 * into its own entry, with progress reports and an interrupt check. Entry names are relative to
 * the target folder and are derived from each source Uri's path segments. Cancellation or an I/O
 * failure deletes the unfinished archive.
 */
package com.lormelio.mx.engine;

import com.qo.logger.Logger;
import android.net.Uri;

import com.lormelio.mx.exceptions.ArchiveCreationException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.UnreadableZipException;
import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import unnamed.ZipItem;
import unnamed.ZipWriter;
import unnamed.IoUtils;

public class CreateArchiveUtils {
	private final static String TAG = CreateArchiveUtils.class.getSimpleName();

	private CreateArchiveUtils() {
	}

	/**
	 * progressMultiplier is the number of leading Uri path segments dropped from each entry name.
	 * With target /sdcard/Docs it is 2, so /sdcard/Docs/a/b.txt becomes entry a/b.txt and the
	 * directory /sdcard/Docs/a becomes a/.
	 */
	private static void writeEntries(final ZipWriter writter, MxFile[] mxFileArray, FileSystem fileSystem, ProgressListener progressListener, int progressMultiplier)
			throws FileNotFoundException, UnreadableZipException, UnsupportedActionException, IOException {
		byte[] read = new byte[2048];
		int count;
		for (int i = 0; i < mxFileArray.length; ++i) {
			if (mxFileArray[i].isDirectory()) {
				Logger.getLogger().info(TAG, "Adding: " + mxFileArray[i] + " to archive.");
				int numPathSegments = mxFileArray[i].getUri().getPathSegments().size();
				String arrayPathSegments[] = new String[numPathSegments];
				arrayPathSegments = mxFileArray[i].getUri().getPathSegments().toArray(arrayPathSegments);
				StringBuilder StringBuilder = new StringBuilder();
				// Directories keep every remaining segment, and the trailing separator marks the
				// entry as a directory. Their children are then written recursively with the same
				// skip count.
				for (int n = progressMultiplier; n < arrayPathSegments.length; ++n) {
					StringBuilder.append(arrayPathSegments[n]);
					StringBuilder.append(File.separator);
				}
				writter.putNextEntry(new ZipItem(StringBuilder.toString()));
				writeEntries(writter, fileSystem.requestChildren(mxFileArray[i].getUri()), fileSystem, progressListener, progressMultiplier);
			} else {
				Logger.getLogger().info(TAG, "Adding: " + mxFileArray[i] + " to archive.");
				int numPathSegments = mxFileArray[i].getUri().getPathSegments().size();
				String arrayPathSegments[] = new String[numPathSegments];
				arrayPathSegments = mxFileArray[i].getUri().getPathSegments().toArray(arrayPathSegments);
				StringBuilder StringBuilder = new StringBuilder();
				// Files stop before the last segment because the file name is appended from
				// getName() below.
				for (int n = progressMultiplier; n < arrayPathSegments.length - 1; ++n) {
					StringBuilder.append(arrayPathSegments[n]);
					StringBuilder.append(File.separator);
				}
				// The file is opened by the Uri's path, so only local files can be read here.
				FileInputStream fileInputStream = new FileInputStream(mxFileArray[i].getUri().getPath());
				BufferedInputStream bis = new BufferedInputStream(fileInputStream, 2048);
				try {
					ZipItem zipEntry = new ZipItem(StringBuilder.toString() + mxFileArray[i].getName());
					writter.putNextEntry(zipEntry);

					// init receives each file's size and update receives a per-file count; a
					// listener such as CopyBytesProgressListener turns these into one overall
					// total.
					if (progressListener != null) {
						progressListener.init(mxFileArray[i].getSizeLong());
					}
					int totalBytesRead = 0;
					while ((count = bis.read(read, 0, read.length)) != -1) {
						// Checked once per 2 KB chunk. The unchecked CancellationException escapes
						// the recursion and reaches createArchive's cleanup.
						if (Thread.currentThread().isInterrupted()) {
							throw new CancellationException();
						}

						writter.write(read, 0, count);
						totalBytesRead += count;

						if (progressListener != null) {
							progressListener.update(zipEntry.getName(), totalBytesRead);
						}

					}
					writter.closeEntry();
				} finally {
					IoUtils.closeQuietly(bis);
					IoUtils.closeQuietly(fileInputStream);
				}
			}
		}
	}

	public static void createArchive(MxFile[] sourceFiles, Uri targetLocation, String archiveName, FileSystem fileSystem,
			long originalTime, ProgressListener progressListener) throws ArchiveCreationException, FileNotFoundException,
			UnreadableZipException, UnsupportedActionException {
		Logger.getLogger().info(TAG, "Creating " + archiveName + "archive.");
		String archivePath = targetLocation.getPath() + File.separator + archiveName;
		File newArchive = new File(archivePath);
		FileOutputStream newArchiveOutputStream = null;
		BufferedOutputStream bos = null;
		ZipWriter zippedArchive = null;
		try {
			newArchiveOutputStream = new FileOutputStream(newArchive);
			bos = new BufferedOutputStream(newArchiveOutputStream);
			zippedArchive = new ZipWriter(bos);
			writeEntries(zippedArchive, sourceFiles, fileSystem, progressListener, targetLocation.getPathSegments().size());
			// Closing here finishes the archive inside the try, so a failure to write it surfaces
			// as an IOException handled below. The second close in the finally block is quiet.
			zippedArchive.close();
		} catch (CancellationException e) {
			// Cancellation removes the partial archive and resets the target directory's
			// last-modified time to originalTime, since adding the file there may have changed it.
			newArchive.delete();
			new File(targetLocation.getPath()).setLastModified(originalTime);
			throw e;
		} catch (IOException ioException) {
			// Other I/O failures also delete the partial archive and are reported by the archive
			// name alone.
			newArchive.delete();
			throw new ArchiveCreationException(archiveName);
		} finally {
			IoUtils.closeQuietly(zippedArchive);
			IoUtils.closeQuietly(bos);
			IoUtils.closeQuietly(newArchiveOutputStream);
		}
	}
}
