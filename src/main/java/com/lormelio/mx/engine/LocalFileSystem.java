/*
 * Exposes a device folder tree, addressed by "file" Uris under a fixed root, as a FileSystem, and
 * lets zip archives be browsed and opened read-only through Uris that carry "pathToArchive" and
 * "pathInArchive" query parameters. Listing, opening and parent lookup branch on whether a Uri is
 * an archive, an archive entry or a plain path. Writes stream into a temporary sibling, a
 * dot-prefixed or "~.~"-prefixed name, and then go through rename, which also notifies the media
 * store. createFile, createFolder and rename share the same name checks: forbidden characters,
 * encoded byte length and, on request, reserved Windows names.
 */
package com.lormelio.mx.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.qo.android.base.ResourceHelper;
import com.lormelio.mx.ApplicationUtils;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.MxContentProvider;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.exceptions.ArchiveCreationException;
import com.lormelio.mx.exceptions.DeleteException;
import com.lormelio.mx.exceptions.DirectoryNotWritableException;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FileCreationException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.FolderCreationException;
import com.lormelio.mx.exceptions.InvalidFileNameCharacterException;
import com.lormelio.mx.exceptions.InvalidNameException;
import com.lormelio.mx.exceptions.NoDiskSpaceException;
import com.lormelio.mx.exceptions.RenameException;
import com.lormelio.mx.exceptions.UnreadableZipException;
import com.lormelio.mx.exceptions.UnsupportedActionException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import unnamed.ZipItem;
import unnamed.ZipReader;
import unnamed.FileNameUtils;
import unnamed.MimeTypes;
import unnamed.IoUtils;

public class LocalFileSystem implements FileSystem {
	/**
	 * The scheme these {@link Uri}s will use.
	 */
	public static final String SCHEME = "file";

	// Maximum length in bytes of an encoded file name.
	public static final int MAX_ENCODED_FILE_NAME_LENGTH = 255;

	/**
	 * Used to resolve display strings, reach the file cache and notify the media store.
	 */
	private final Context context;
	/**
	 * Uris under this root are accepted by handlesUri and checkUri, and getParent stops climbing
	 * here.
	 */
	private final Uri root;

	/**
	 * A positive value makes getName and getInfo use the string resource instead of the name
	 * field.
	 */
	private final int nameResId;
	private final String name;
	private final int iconResId;
	/**
	 * Reported through getInfo, and when set, a write refused at the root is reported with the
	 * localized SD card label.
	 */
	private final boolean mountState;


	/**
	 * LocalFileSystem using a resource identifier for its display name.
	 */
	public LocalFileSystem(Context context, Uri root, int nameId, int iconId, boolean mountState) {
		this.context = context;
		this.root = root;
		this.nameResId = nameId;
		// The name is left null because getName resolves nameResId whenever it is positive.
		this.name = null;
		this.iconResId = iconId;
		this.mountState = mountState;
	}

	/**
	 * LocalFileSystem using a {@link String} for its display name.
	 */
	public LocalFileSystem(Context context, Uri root, String name, int iconId, boolean mountState) {
		this.context = context;
		this.root = root;

		// -1 fails the nameResId > 0 test, so getName and getInfo fall back to the name field.
		this.nameResId = -1;
		this.name = name;

		this.iconResId = iconId;
		this.mountState = mountState;
	}


	/**
	 * Returns the index of the first control character (below 32) or reserved Windows character,
	 * else the index of a trailing space, else -1; for "a?b " it returns 1. An empty name reaches
	 * charAt(-1) and throws StringIndexOutOfBoundsException, so callers pass at least one
	 * character.
	 */
	private static int findInvalidCharIndex(String name) {
		char fileNameInvalidChars[] = { '<', '>', ':', '\"', '/', '\\', '|', '?', '*' };

		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);

			// Check the name for windows filenames limitations
			boolean invalidName = (c < 32 || (new String(fileNameInvalidChars).indexOf(c) >= 0));
			if(invalidName){
				return i;
			}
		}
		// Windows also has a limitation that file names can't end with a space
		if(name.charAt(name.length() - 1) == ' '){
			return name.length()-1;
		}
		return -1;
	}


	/**
	 * Returns the input if nothing exists there; otherwise it inserts "-n" before the last dot of
	 * the whole path string and tries n = 1, 2, ... until a free name is found, so with
	 * "/sd/a.txt" and "/sd/a-1.txt" both taken it returns "/sd/a-2.txt".
	 */
	private static File uniqueFile(File input) {
		if (!input.exists())
			return input;

		String inputStr = input.toString();
		// With no dot at all the counter is appended at the end of the path, so "/sd/readme"
		// becomes "/sd/readme-1".
		int extInd = inputStr.lastIndexOf('.');
		if (extInd < 0)
			extInd = inputStr.length();

		// Any '%' already in the path is escaped, so String.format keeps it as it is.
		String base = inputStr.substring(0, extInd).replace("%", "%%") + "-%d" + inputStr.substring(extInd, inputStr.length()).replace("%", "%%");

		for (int count = 0; count < Integer.MAX_VALUE; ++count) {
			File f = new File(String.format(base, count + 1));
			if (!f.exists())
				return f;
		}

		return input;
	}

	private void checkUri(Uri uri) {
		if (!handlesUri(uri))
			throw new IllegalArgumentException("LocalFileSystem instance cannot handle uri=" + uri);
	}

	private static void deleteRecursively(File file) throws DeleteException {
		if (file.isDirectory())
			for (File f : file.listFiles())
				deleteRecursively(f);

		if (!file.delete())
			throw new DeleteException(file.getName());
	}

	/**
	 * Copies the stream into file in 8192-byte chunks, reporting the running byte total after each
	 * write, and always closes both streams, so the caller's InputStream is used up and closed
	 * here. folderModified is the folder's timestamp taken before the copy, and it is restored if
	 * the copy is cancelled.
	 */
	private static void copyStream(File file, File folder, InputStream is, FileInfo finfo, ProgressListener listener, long folderModified) throws FileCreationException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);

			int size = 8192;
			int total = 0;
			byte[] data = new byte[size];
			try {
				while (true) {
					int nread = is.read(data, 0, data.length);
					if (nread < 0)
						break;

					// The interrupt check sits between the read and the write, so the chunk just
					// read is dropped, the partial file is removed and the CancellationException
					// goes on to the caller.
					if(Thread.currentThread().isInterrupted()){
						throw new CancellationException();
					}

					total += nread;
					fos.write(data, 0, nread);
					if (listener != null)
						listener.update(finfo.m_name, total);
				}
			} catch (CancellationException e) {
				//rollback
				file.delete();
				folder.setLastModified(folderModified);
				throw e;
			}
		} catch (IOException e) {
			// On any I/O error the partial file is removed, but the folder's timestamp is not
			// restored on this path.
			file.delete();
			throw new FileCreationException(file.getName());
		}finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly(is);
		}
	}

	public static MxFile createMxFile(File mainFile, String fileInArchive, ZipItem entry)
	{
		MxFile.Builder builder = new MxFile.Builder();

		String fullEntryName = entry.getName();
		String[] split = fullEntryName.split("/");
		// String.split drops trailing empty strings, so the directory entry "docs/sub/" shows as
		// "sub"; only a name made of slashes alone gives an empty array and falls back to the
		// archive's name.
		String displayName = (split.length > 0) ? split[split.length - 1] : mainFile.getName();

		builder.setName(displayName);
		String fileIn = "";
		if(fileInArchive != null && fileInArchive.length() != 0) {
			fileIn = fileInArchive + "/";
		}
		Uri.Builder uriBuilder = Uri.fromFile(mainFile).buildUpon();
		uriBuilder.appendEncodedPath(fullEntryName);
		uriBuilder.appendQueryParameter("pathToArchive", mainFile.getPath());
		uriBuilder.appendQueryParameter("pathInArchive", fileIn + fullEntryName);
		Uri uri = uriBuilder.build();
		builder.setUri(uri);
		builder.setMimeType(entry.isDirectory() ? "application/directory" : MimeTypes.getMimeType(displayName));
		builder.setModified(new Date(entry.getTime()));
		// Directories get a null size rather than the entry's recorded size, and every entry's
		// parent is the archive file itself.
		builder.setSize(entry.isDirectory() ? null : entry.getSize());
		builder.setParent(Uri.fromFile(mainFile));
		return builder.build();
	}


	/**
	 * Lists the direct children of one folder inside an archive, where pathInArchive is that
	 * folder's prefix ending in "/", or empty for the top level. Results are keyed by display name
	 * in a HashMap, so duplicates collapse and the returned order does not follow the archive.
	 */
	private static MxFile[] listArchiveEntries(Uri archiveUri) throws FileNotFoundException, UnreadableZipException
	{
		String mainFilePath = archiveUri.getQueryParameter("pathToArchive");
		String fileInArchive = archiveUri.getQueryParameter("pathInArchive");

		// A plain archive Uri has no query parameters, so its own path is the archive and the
		// listing starts at the top level.
		if(mainFilePath == null) {
			mainFilePath = archiveUri.getPath();
		}
		if(fileInArchive == null) {
			fileInArchive = "";
		}

		File mainFile = new File(mainFilePath);

		if (!mainFile.isFile()) {
			throw new FileNotFoundException(mainFile.getName());
		}

		final HashMap<String, MxFile> fileEntries = new HashMap<String, MxFile>();

		// A folder path that passes through a ".zip" inside the archive means a nested archive,
		// and this map is handed to ArchiveUtils.createNestedZipInputStream to fill.
		if(fileInArchive.contains(".zip")) {
			ArchiveUtils.createNestedZipInputStream(mainFile, fileInArchive, fileEntries);
			Collection<MxFile> fileHeaders = fileEntries.values();
			return fileHeaders.toArray(new MxFile[fileHeaders.size()]);
		} else {
			ZipReader zip = null;

			try {
				zip = new ZipReader(mainFile);

				for (Enumeration<? extends ZipItem> entries = zip.getEntries(); entries.hasMoreElements();) {
					ZipItem entry = entries.nextElement();
					String fullEntryName = entry.getName();

					// Takes the entry's parent prefix, searching from length - 2 so a directory's
					// own trailing slash is skipped: "docs/sub/" and "docs/x.txt" both give
					// "docs/", and "top.txt" gives "" because lastIndexOf returns -1.
					String pathInArchive = fullEntryName.substring(0, fullEntryName.lastIndexOf('/', fullEntryName.length() - 2) + 1);
					if (pathInArchive.equals(fileInArchive)) {
						MxFile file = createMxFile(mainFile, null, entry);
						fileEntries.put(file.getName(), file);
					} else if (pathInArchive.startsWith(fileInArchive)) {
						// The entry lies deeper than the listed folder, so only the next path
						// segment is kept: listing "" with parent "docs/sub/" gives remaining
						// "docs".
						String remaining = pathInArchive.substring(fileInArchive.length(), pathInArchive.indexOf('/', fileInArchive.length()));
						// Some archives store no entry for a folder, so a synthetic directory
						// entry stamped with the current time stands in for it. A real entry with
						// the same name either blocks this step or later replaces the synthetic
						// one through put.
						if (!fileEntries.containsKey(remaining)) {
							ZipItem zipEntry = new ZipItem(fileInArchive + remaining + "/");
							zipEntry.setSize(0);
							zipEntry.setTime(System.currentTimeMillis());
							zipEntry.setComment(null);
							MxFile file = createMxFile(mainFile, null, zipEntry);
							fileEntries.put(remaining, file);
						}
					}
				}
			} catch (ZipException e) {
				throw new UnreadableZipException(mainFile.getName(), e);
			} catch (IOException e) {
				throw new UnreadableZipException(mainFile.getName(), e);
			} finally {
				if (zip != null)
					try {
						zip.close();
					} catch (IOException e) {
					}
			}

			Collection<MxFile> fileHeaders = fileEntries.values();
			return fileHeaders.toArray(new MxFile[fileHeaders.size()]);
		}
	}

	/**
	 * Wraps each non-hidden child in an MxFile. A null from listFiles (not a directory, or
	 * unreadable) gives an empty array instead of an exception.
	 */
	private static MxFile[] listVisibleFiles(File folder) {
		ArrayList<MxFile> fileList = new ArrayList<MxFile>();

		File[] files = folder.listFiles();

		if (files != null) {
			for (File f : files) {
				if (!f.isHidden())
					fileList.add(new MxFile(f));
			}
		}

		return fileList.toArray(new MxFile[fileList.size()]);
	}

	/**
	 * Archive entries are opened through ArchiveUtils and plain files directly, and both come back
	 * wrapped in a 4096-byte buffer. The caller owns and must close the stream.
	 */
	public static InputStream createLocalFileInputStream(Uri uri) throws FileNotFoundException, UnreadableZipException {
		InputStream result;

		if (ArchiveUtils.isArchiveEntry(uri))
			result = ArchiveUtils.openArchiveEntry(uri);
		else {
			File f = new File(uri.getPath());
			try {
				result = new FileInputStream(f);
			} catch (java.io.FileNotFoundException e) {
				throw new FileNotFoundException(f.getName());
			}
		}

		result = new BufferedInputStream(result, 4096);

		return result;
	}

	/**
	 * A Uri counts as local only by its scheme being "file".
	 */
	public static boolean isLocal(Uri uri) {
		return uri.getScheme().equals(SCHEME);
	}

	/**
	 * Whether a file can be handed to another application as it is: a readable plain file on the
	 * device (not an archive entry or a remote file, which are copied out first).
	 */
	public static boolean isDirectlyShareable(File file) {
		return file != null && file.isFile() && file.canRead();
	}

	@Override
	public boolean canRequestChildren(MxFile file) {
		return file.isDirectory() || MimeTypes.isArchiveMimeType(file.getMimeType());
	}

	@Override
	public void clearListingCache(Uri container) {
		// nop
	}

	/**
	 * Only plain files are accepted. The destination's createFile writes the copy with
	 * forbidden-name checks off, and a move deletes the source only after createFile has returned
	 * without throwing.
	 */
	@Override
	public void copyTo(MxFile file, Uri folder, FileSystem destination, boolean move, boolean preferTempRename, ProgressListener listener)
			throws DeleteException, FileNotFoundException, UnreadableZipException {
		checkUri(file.getUri());

		if (file.isDirectory())
			throw new IllegalArgumentException("copyTo can only copy files");

		InputStream in = null;

		try {
			in = createLocalFileInputStream(file.getUri());

			destination.createFile(folder, new FileInfo(file.getName(), file.getMimeType(), file.getModified(), file.getSize()), in, preferTempRename, listener, false);
		} finally {
			IoUtils.closeQuietly(in);
		}

		if (move)
			delete(file);
	}

	/**
	 * Same as the overwrite variant with overwrite false, so an existing archive of that name
	 * raises FileAlreadyExistsException.
	 */
	@Override
	public void createArchive(MxFile[] mxFiles, Uri uri, String name, ProgressListener progress) throws ArchiveCreationException, DeleteException, FileAlreadyExistsException, FileNotFoundException, InvalidFileNameCharacterException, InvalidNameException, RenameException, UnreadableZipException, UnsupportedActionException {
		this.createArchive(mxFiles, uri, name, false, progress);
	}

	/**
	 * When the target exists and overwrite is true, the archive is first built as "~.~" + name
	 * (for "b.zip", "~.~b.zip"), and only then is the old file deleted and the new one renamed
	 * into place, so the old archive survives if building fails.
	 */
	@Override
	public void createArchive(MxFile[] mxFiles, Uri uri, String name, Boolean overwrite, ProgressListener progress) throws ArchiveCreationException, DeleteException, FileAlreadyExistsException, FileNotFoundException, InvalidFileNameCharacterException, InvalidNameException, RenameException, UnreadableZipException, UnsupportedActionException {
		Uri archiveUri = Uri.withAppendedPath(uri, name);
		boolean needsFail = false;
		String archiveName = name;
		if(fileExists(archiveUri)) {
			if(!overwrite){
				throw new FileAlreadyExistsException(name);
			}
			needsFail = true;
			archiveName = "~.~" + name;
		}

		File folder = new File(uri.getPath());
		long modified = folder.lastModified();
		// The folder's timestamp is captured before the archive is written and passed along;
		// afterwards it is set to the current time.
		CreateArchiveUtils.createArchive(mxFiles, uri, archiveName, this, modified, progress);

		// if The File exists and we overwrite:
		if(needsFail){
			// This delete uses File.delete without recursion and does nothing when the name is
			// already absent.
			delete(uri, name);
			rename(Uri.withAppendedPath(uri, "~.~" + name), null, name, false);
		}

		folder.setLastModified(new Date().getTime());
	}


	/**
	 * Validates the name, checks free space and folder access, streams into a temporary sibling
	 * and renames it into place, returning the final Uri. The whole body runs inside catch
	 * Throwable with sneakyThrow, so checked exceptions reach the caller even though none are
	 * declared.
	 */
	@Override
	public Uri createFile(Uri container, FileInfo finfo, InputStream stream, boolean preferTempRename, ProgressListener listener, boolean checkForbiddenNames) {
		try {
			int index = findInvalidCharIndex(finfo.m_name);
			// The byte limit here is checked as length + 1 > 255, so names may have at most 254
			// bytes, one fewer than createFolder and rename allow; the extra byte matches the
			// one-byte "." prefix of the temporary name.
			if(index != -1){
				Character badChar = finfo.m_name.charAt(index);
				throw new InvalidFileNameCharacterException(badChar.toString());
			}else if(finfo.m_name.getBytes().length + 1 > MAX_ENCODED_FILE_NAME_LENGTH || (checkForbiddenNames && ApplicationUtils.isForbiddenWindowsName(ApplicationUtils.getFilenameWithoutExtension(finfo.m_name)))){
				throw new InvalidNameException(finfo.m_name);
			}else {
				checkUri(container);

				// An unknown size is reported to the listener as -1, and the free-space check
				// below is then skipped entirely.
				if (listener != null)
					listener.init(finfo.m_size != null ? finfo.m_size : -1L);

				if (finfo.m_size != null && NetworkUtils.getAvailableBytes(container) < finfo.m_size)
					throw new NoDiskSpaceException();

				File folder = new File(container.getPath());

				if (!folder.exists() || !folder.isDirectory()) {
					throw new FileNotFoundException(folder.getName());
				}

				if (!folder.canWrite()) {
					// The localized SD card label replaces the folder name only when the refused
					// folder is the mounted root itself.
					if (UriComparator.equals(container, root) && mountState) {
						String sdcard = this.context.getString(ResourceHelper.getStringId("text_sd_card"));
						throw new DirectoryNotWritableException(sdcard);
					} else {
						throw new DirectoryNotWritableException(folder.getName());
					}
				}

				long lastModified = folder.lastModified();
				// The dot prefix makes the temporary file hidden, so listVisibleFiles does not
				// show it while it is being written.
				File temporary = new File(folder, "." + finfo.m_name);
				boolean renamed = false;
				// With preferTempRename the temporary name is "~.~" + name and any existing file
				// of the target name is deleted once the copy has finished, so the file is
				// replaced only after the new content is complete.
				if (preferTempRename) {
					temporary = new File(folder, "~.~" + finfo.m_name);
					renamed = true;
				}

				LocalFileSystem.copyStream(temporary, folder, stream, finfo, listener, lastModified);

				if (finfo.m_modified != null)
					temporary.setLastModified(finfo.m_modified.getTime());

				if (renamed)
					delete(Uri.fromFile(folder), finfo.m_name);

				// rename treats the temporary file's Uri as the file to rename and moves it to
				// finfo.m_name in the same folder. Without a prior delete, an existing target
				// makes it throw FileAlreadyExistsException.
				return rename(Uri.fromFile(temporary), null, finfo.m_name, checkForbiddenNames).uri;
			}
		} catch (Throwable t) {
			// sneakyThrow never returns; the throw only tells the compiler that control ends here.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Same character and forbidden-name checks as rename, with the full 255-byte limit. mkdirs
	 * also creates any missing parent folders, and an existing folder or file of that name is an
	 * error.
	 */
	@Override
	public Uri createFolder(Uri container, String name, Date lastModified, boolean checkForbiddenNames) throws FileAlreadyExistsException, FolderCreationException, InvalidFileNameCharacterException, InvalidNameException {

		int index = findInvalidCharIndex(name);
		if(index != -1){
			Character badChar = name.charAt(index);
			throw new InvalidFileNameCharacterException(badChar.toString());
		}else if(name.getBytes().length > MAX_ENCODED_FILE_NAME_LENGTH || (checkForbiddenNames && ApplicationUtils.isForbiddenWindowsName(ApplicationUtils.getFilenameWithoutExtension(name)))){
			throw new InvalidNameException(name);
		}else {

			File folder = new File(container.getPath(), name);

			if (folder.exists())
				throw new FileAlreadyExistsException(folder.getName());

			if (!folder.mkdirs())
				throw new FolderCreationException(folder.getName());

			if (lastModified != null)
				folder.setLastModified(lastModified.getTime());

			return Uri.fromFile(folder);
		}
	}

	/**
	 * A missing file is not an error; a non-empty directory makes File.delete fail and raises
	 * DeleteException.
	 */
	@Override
	public void delete(Uri container, String name) throws DeleteException {
		File f = new File(container.getPath(), name);
		if (f.exists() && !f.delete())
			throw new DeleteException(name);
	}

	/**
	 * Deletes the tree under the file's path. The media store is told about the path in the
	 * finally block even when deletion fails, and a failure there is only logged.
	 */
	@Override
	public void delete(MxFile file) throws DeleteException {
		File f = new File(file.getUri().getPath());

		try {
			deleteRecursively(f);
		} finally {
			try {
				FileNameUtils.updateMediaStore(context, f.getPath());
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Unable update mediastore ", e);
			}
		}
	}

	/**
	 * Runs the whole search synchronously on the calling thread, reporting each match to callback
	 * as it is found. The root parameter hides the field of the same name, so the search starts
	 * wherever the caller says.
	 */
	@Override
	public void doSearch(Uri root, String filter, SearchListener callback) {
		final String rootpath = root.getPath();
		FileSearcher searcher = new FileSearcher(filter, callback);
		File file = new File(rootpath);

		searcher.searchDirectory(rootpath, file);
	}

	@Override
	public boolean fileExists(Uri uri) {
		File file = new File(uri.getPath());
		return file.exists();
	}

	@Override
	public Account getAccount() {
		return null;
	}

	/**
	 * Entries inside an archive are read-only, so they offer only GET_FILE; the same split by Uri
	 * kind applies to containers in getContainerCapabilities.
	 */
	@Override
	public EnumSet<Capability> getCapabilities(Uri uri) {
		return (ArchiveUtils.isArchiveEntry(uri))
				? EnumSet.of(Capability.GET_FILE)
				: EnumSet.of(Capability.CREATE_FILE, Capability.CREATE_FOLDER, Capability.DELETE, Capability.GET_FILE, Capability.RENAME,
				Capability.SEARCH, Capability.CREATE_ARCHIVE);

	}


	@Override
	public EnumSet<FileSystem.Capability> getContainerCapabilities(Uri container) {
		return (!ArchiveUtils.isArchive(container) && !ArchiveUtils.isArchiveEntry(container))
				? EnumSet.of(Capability.CREATE_FILE, Capability.CREATE_FOLDER, Capability.DELETE, Capability.GET_FILE, Capability.RENAME,
				Capability.SEARCH, Capability.CREATE_ARCHIVE)
				: EnumSet.of(Capability.GET_FILE);
	}

	@Override
	public int getIconResourceId() {
		return iconResId;
	}

	/**
	 * Chooses the resource-id or the string FileSystemInfo by the same nameResId > 0 test that
	 * getName uses.
	 */
	@Override
	public FileSystemInfo getInfo() {
		return (nameResId > 0) ? new FileSystemInfo(nameResId, iconResId, root, getAccount(), mountState) : new FileSystemInfo(name, iconResId, root, getAccount(), mountState);
	}

	public boolean getMountState() {
		return mountState;
	}

	@Override
	public String getName() {
		// Resolves a positive resource ID, otherwise uses the name field. For an instance built
		// with a String name, nameResId is -1.
		return (nameResId > 0) ? context.getString(nameResId) : name;
	}

	/**
	 * Returns null at the root and for a path with no parent; throws if the file or its parent is
	 * missing. Archive entries climb inside the archive until they reach its top, where the
	 * archive file itself is the parent.
	 */
	@Override
	public Uri getParent(Uri current) throws FileNotFoundException {
		Uri result = null;

		if (ArchiveUtils.isArchiveEntry(current)) {
			final String archiveFileName = current.getQueryParameter("pathToArchive");
			File archiveFile = new File(archiveFileName);

			if (!archiveFile.exists())
				throw new FileNotFoundException(archiveFileName);

			final String fileInArchive = current.getQueryParameter("pathInArchive");
			// File.getParent gives the folder part of the path in the archive: "docs/sub/x.txt"
			// gives "docs/sub", which is sent back with a trailing slash as "docs/sub/", and
			// "x.txt" gives null.
			File fileToParse = new File(fileInArchive);

			String parentFile = fileToParse.getParent();

			if (parentFile == null) {
				return Uri.fromFile(archiveFile);
			} else {
				Uri.Builder builder = Uri.fromFile(archiveFile).buildUpon();
				builder.appendQueryParameter("pathToArchive", archiveFileName);
				builder.appendQueryParameter("pathInArchive", parentFile + "/");
				result = builder.build();
			}
		} else {
			// The comparison is done through UriComparator rather than Uri.equals.
			if (!UriComparator.equals(current, getRoot())) {
				File file = new File(current.getPath());

				if (!file.exists())
					throw new FileNotFoundException(file.getName());

				File parent = file.getParentFile();

				if (parent != null) {
					if (!parent.exists())
						throw new FileNotFoundException(parent.getName());

					result = Uri.fromFile(parent);
				}
			} else {
				// Already at root.
			}
		}

		return result;
	}

	@Override
	public Uri getRoot() {
		return root;
	}

	@Override
	public Bitmap getThumbnail(MxFile file, int width, int height) {
        return Thumbnails.getThumbnail(file, width, height);
	}

	@Override
	public boolean handlesUri(Uri uri) {
		return root.getScheme().equals(uri.getScheme()) && (uri.toString() + File.separator).startsWith(root.toString() + File.separator);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * Plain files are opened in place after an existence check. For archive entries the bytes are
	 * first copied into the application's file cache, passing progress on to the listener.
	 */
	@Override
	public OpenFileResult openFile(MxFile file, ProgressListener listener) throws FileCreationException, FileNotFoundException, NoDiskSpaceException, UnreadableZipException {
		Uri fileUri = file.getUri();

		checkUri(fileUri);

		File realFile = null;
		String folderName = null;

		if (ArchiveUtils.isArchiveEntry(fileUri)) {
			InputStream stream = null;
			try {
				stream = ArchiveUtils.openArchiveEntry(fileUri);

				if (listener != null)
					listener.init(file.getSize());

				MxApplication.getFileCache(context).put(file, stream, new FileCache$Progress() {
					@Override
					public void update(long amount) {
						if (listener != null)
							listener.update(file.getName(), amount);
					}
				});
			} finally {
				IoUtils.closeQuietly(stream);
			}

			final String archiveFilepath = fileUri.getQueryParameter("pathToArchive");
			File tempArchiveFile = new File(archiveFilepath);

			final String corespondingFileInArchivePath = fileUri.getQueryParameter("pathInArchive");
			File correspondingFile = new File(corespondingFileInArchivePath);
			File tempFile = new File(tempArchiveFile.getParentFile(), correspondingFile.getName());
			// The name chosen here sits beside the archive and is made unique by uniqueFile; it is
			// used only to build the content Uri and is never written to by this method.
			// folderName stays null for plain files.
			realFile = uniqueFile(tempFile);
			folderName = tempArchiveFile.getParentFile().getName();
		} else {
			realFile = new File(fileUri.getPath());

			if (!realFile.exists())
				throw new FileNotFoundException(file.getName());
		}

		// The result carries the original MxFile, a copy of it with a content-provider Uri, and a
		// content Uri built from realFile.
		Uri fileContentUri = MxContentProvider.getContentUriFromMxUri(file);
		MxFile contentFile = new MxFile.Builder(file).setUri(fileContentUri).build();
		Uri cpUri = MxContentProvider.getContentUriFromMxUri(new MxFile(realFile));
		return new OpenFileResult(file, contentFile, cpUri, folderName);
	}

	@Override
	public MxEngine$RenameResult rename(Uri folder, String previous, String newName, boolean checkForbiddenNames) throws FileAlreadyExistsException, FileNotFoundException, InvalidFileNameCharacterException, InvalidNameException, RenameException{

		int index = findInvalidCharIndex(newName);
		if(index != -1){
			Character badChar = newName.charAt(index);
			throw new InvalidFileNameCharacterException(badChar.toString());
		}else if(newName.getBytes().length > MAX_ENCODED_FILE_NAME_LENGTH || (checkForbiddenNames && ApplicationUtils.isForbiddenWindowsName(ApplicationUtils.getFilenameWithoutExtension(newName)))){
			throw new InvalidNameException(newName);
		}else {

			File fromFile = new File(folder.getPath());
			File toFile = new File(fromFile.getParent(), newName);

			if (!fromFile.exists())
				throw new FileNotFoundException(fromFile.getName());

			if (toFile.exists())
				throw new FileAlreadyExistsException(toFile.getName());

			if (!fromFile.renameTo(toFile))
				throw new RenameException(fromFile.getName(), toFile.getName());

			// Both the old and the new path are sent to the media store so it can drop the first
			// and index the second; a failure is only logged because the rename has already
			// happened.
			try {
				FileNameUtils.updateMediaStore(context, fromFile.getPath());
				FileNameUtils.updateMediaStore(context, toFile.getPath());
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "Unable update mediastore ", e);
			}

			return new MxEngine$RenameResult(Uri.fromFile(toFile), newName);
		}
	}

	/**
	 * Writes into the folder that holds uri, with preferTempRename and forbidden-name checks on.
	 * The file keeps fileInfo's name, which need not match the name in uri.
	 */
	@Override
	public Uri replaceFile(Uri uri, FileInfo fileInfo, InputStream stream, ProgressListener listener) {
		File mainFile = new File(uri.getPath());
		File folder = new File(mainFile.getParent());
		return createFile(Uri.fromFile(folder), fileInfo, stream, true, listener, true);
	}

	/**
	 * Archives and archive entries are listed from the zip; anything else must be an existing
	 * directory, otherwise FileNotFoundException is thrown.
	 */
	@Override
	public MxFile[] requestChildren(Uri container) throws FileNotFoundException, UnreadableZipException {
		MxFile[] children;

		if (ArchiveUtils.isArchive(container) || ArchiveUtils.isArchiveEntry(container)) {
			children = listArchiveEntries(container);
		} else {
			File currentFolder = new File(container.getPath());

			if (!currentFolder.isDirectory())
				throw new FileNotFoundException(currentFolder.getName());

			children = listVisibleFiles(currentFolder);
		}

		return children;
	}

	/**
	 * Decodes the icon resource into a Bitmap.
	 */
	@Override
	public Bitmap requestIcon(boolean large) {
		Resources r =  context.getResources();
		return BitmapFactory.decodeResource(r, iconResId);
	}

	@Override
	public void share(Context context, Uri uri, String encoded, String title, String message, Meeting meeting, String id, MxFile[] mxFiles) {
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, and the cast is unchecked after
		// erasure, so any Throwable, checked or not, is thrown unchanged.
		throw (T) thrown;
	}

    /**
     * Searches a directory tree for files whose names contain any of the search terms.
     */
    private class FileSearcher {
        /**
         * Receives each matching file as searchDirectory finds it.
         */
        private SearchListener listener;
        private boolean emptyQuery;
        private String[] terms;

        /**
         * The filter is split on single spaces into terms; an empty filter marks the query empty,
         * so nothing matches.
         */
        public FileSearcher(String filter, SearchListener callback) {
            this.listener = callback;
            this.terms = null;
            this.emptyQuery = false;
            // Consecutive spaces yield empty terms, which are skipped when matching.
            this.terms = filter.split(" ");
            this.emptyQuery = this.terms == null || filter.length() <= 0;
        }

        /**
         * Tests each non-empty term as a literal, case-insensitive substring of the file name:
         * with the filter "Foo bar" the name "barrel.txt" matches through "bar". A new Pattern is
         * compiled for every term on every file tested.
         */
        private boolean matchesAnyTerm(String filename) {
            if (!emptyQuery) {
                for (String term : terms) {
                    // Create a regex to ignore case
                    Pattern pattern = Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(filename);
                    if (!term.isEmpty() && matcher.find()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /*
         * A recursive method to search through sub directories
         * starting at a given path for files matching a given filter
         */
        final void searchDirectory(String directory, File file) {
            // Only directories are walked. Hidden entries are skipped together with their whole
            // subtree, and only regular files are ever reported, never folders.
            if (!file.isFile()) {
                if (file.isDirectory()) {
                    String[] files = file.list();

                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            String filename = files[i];
                            String tempPath = directory + File.separatorChar + filename;
                            final File temp = new File(tempPath);
                            if (!temp.isHidden()) {
                                // Add this file if matches any search terms
                                if (temp.isFile() && matchesAnyTerm(filename)) {
                                    listener.handleSearchResult(new MxFile(temp));
                                }
                                // The recursion also runs on files, which return at once through
                                // the first test, so only directories are actually walked.
                                searchDirectory(tempPath, temp);
                            }
                        }
                    }
                }
            }
        }
    }
}
