/*
 * Connects the engine's generic file-system interface to one remote account, turning each
 * operation into a request object run synchronously with call(). Before a listing, write, rename
 * or delete it asks the server for the target's restrictions, then runs the request and maps
 * selected server error codes onto the engine's own exceptions. A per-instance FolderCache holds
 * child listings and parent links; requestChildren fills it, and every method that changes the
 * server clears the affected entry, so later reads reload. Uploads stage content with
 * FilesUploadRequest first and then place it in the account with RemoteCopyMoveReplaceRequest.
 */
package com.lormelio.mx.engine.remote;

import com.qo.logger.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.qo.android.R;
import com.lormelio.mx.ApplicationUtils;
import com.lormelio.mx.FolderCache;
import com.lormelio.mx.MxContentProvider;
import com.lormelio.mx.engine.FileCache;
import com.lormelio.mx.engine.FileInfo;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.Meeting;
import com.lormelio.mx.engine.MxEngine$RenameResult;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.OpenFileResult;
import com.lormelio.mx.engine.ProgressListener;
import com.lormelio.mx.engine.SearchListener;
import com.lormelio.mx.engine.UriComparator;
import com.lormelio.mx.engine.remote.Service.Action;
import com.lormelio.mx.exceptions.CopyDueRestrictionException;
import com.lormelio.mx.exceptions.FileAlreadyExistsException;
import com.lormelio.mx.exceptions.FileNotFoundException;
import com.lormelio.mx.exceptions.InvalidFileNameCharacterException;
import com.lormelio.mx.exceptions.InvalidNameException;
import com.lormelio.mx.exceptions.MxException;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.exceptions.UnsupportedActionException;
import com.lormelio.mx.exceptions.UnsupportedTypeException;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import unnamed.IoUtils;

public class MxFileSystem implements FileSystem {

	private static final String TAG = MxFileSystem.class.getSimpleName();

	private final Context context;
	private final Account account;
	private final FolderCache folderCache;
	private final FileCache fileCache;

    /**
     * Maps each capability to the service actions it needs; the static block fills it once per
     * class load, and capabilities with no entry are never reported by getCapabilities.
     */
    private final static HashMap s_capabilityActions;

    static {
        s_capabilityActions = new HashMap();
        s_capabilityActions.put(
			FileSystem.Capability.CREATE_FILE,
			new Action[] { Action.explore_write });
        s_capabilityActions.put(
			FileSystem.Capability.CREATE_FOLDER,
			new Action[] {Action.explore_addFolder});
        s_capabilityActions.put(
Capability.DELETE,
            new Action[]{Action.explore_delete});
        s_capabilityActions.put(
Capability.GET_FILE,
            new Action[]{Action.explore_download});
        s_capabilityActions.put(
Capability.RENAME,
            new Action[]{Action.explore_rename});
        s_capabilityActions.put(
Capability.SEARCH,
            new Action[]{Action.explore_searchFilename});
    }

	/**
	 * The folder cache is created fresh here, so listings are never shared between instances,
	 * while the file cache is supplied by the caller and used only by openFile.
	 */
	public MxFileSystem(Context context, Account account, FileCache cache) {
		this.context = context;
		this.account = account;
		folderCache = new FolderCache();
		fileCache = cache;
	}

	/**
	 * Returns the index of the first forward slash or backslash, or -1 if there is none; for
	 * "a/b\\c" it returns 1. Used to reject folder names and new names that would split into a
	 * path.
	 */
	private static int indexOfPathSeparator(String str) {
		for (int i = 0; i < str.length(); ++i) {
			if ("/\\".indexOf(str.charAt(i)) >= 0) {
				return i;
			}
		}
		return -1;
	}

	private void ensureHandlesUri(Uri uri) {
		if (!handlesUri(uri)) {
			throw new IllegalArgumentException("MxFileSystem instance cannot handle uri=" + uri);
		}
	}

	/**
	 * Fetches the item's properties from the server on every call and checks them for the named
	 * restriction. Any MxException, including an interrupted read, is swallowed and yields false,
	 * so a failed lookup lets the operation go on and leaves the server to refuse it.
	 */
	private boolean hasRestriction(Uri uri, String restriction) {
		boolean result = false;
		try {
			PropertiesRequest request = new PropertiesRequest(context, uri, account);
			PropertiesResult propertiesResult = (PropertiesResult) request.call();
			result = MxFile.hasRestriction(restriction, propertiesResult.getRestrictions());
		} catch (MxException e) {
			if (e.getCause() instanceof InterruptedIOException ) {
				e.getStackTrace();
			} else {
				Logger.getLogger().error("Can't get properties for uri " + uri, e);
			}
		}
		return result;
	}

	private boolean supportsAction(Action action) {
		return supportsAllActions(new Action[] { action });
	}

	/**
	 * Returns true for an empty array; otherwise every action must be supported by the account's
	 * service.
	 */
	private boolean supportsAllActions(Action[] actions) {
		for (Action action : actions) {
			if (!account.getService().supportsAction(action)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canRequestChildren(MxFile file) {
		return file.isDirectory();
	}

	@Override
	public void clearListingCache(Uri uri) {
		folderCache.removeListing(uri);
	}

	/**
	 * Takes one of two paths. If the destination is also an MxFileSystem, the server copies or
	 * moves the file directly by id, so no bytes pass through the device. Otherwise
	 * FileCopyRequest streams the file into the other file system. In that case the source is
	 * deleted only when it carries no no_delete restriction; if it does, the copy stays and no
	 * error is raised.
	 */
	@Override
	public void copyTo(MxFile file, Uri parentUri, FileSystem destFs, boolean removeSrc,
			boolean overwriteExisting, ProgressListener progressListener)
			throws FileNotFoundException, MxServerException, UnsupportedActionException,
			UnsupportedTypeException {
		try {
			ensureHandlesUri(file.getUri());
			if (!file.supportsAction(Action.explore_download)) {
				throw new UnsupportedActionException(Action.explore_download, file.getName());
			}
			if (file.isDirectory()) {
				throw new IllegalArgumentException("copyTo can only copy files");
			}
			
			// The server-side copy gives no byte counts, so the listener is set to an unknown
			// total (-1) and receives the file name once, at zero.
			if (destFs instanceof MxFileSystem) {	
				if (progressListener != null) {
					progressListener.init(-1L);
					progressListener.update(file.getName(), 0L);
				}
				try {
					// The destination folder id is the last path segment of parentUri; the final
					// argument is 1 when the source is to be removed and 0 otherwise.
					new RemoteCopyMoveReplaceRequest(context, account.getAccountAccess(), file.getId(),
							destFs.getAccount().getAccountAccess(),
							parentUri.getLastPathSegment(),
							removeSrc ? 1 : 0)
							.call();
				} catch (MxServerException mxException) {
					if (mxException.getCode() == 1007) {						
						throw new FileNotFoundException(file.getName());
					}
					throw mxException;
				}
				// A server-side move also removes the source, so its entry is dropped from this
				// instance's cache.
				if (removeSrc) {
					folderCache.removeFile(file.getUri());
				}
			} else {
				FileCopyRequest request;
				try {								
					request = new FileCopyRequest(context, account.getAccountAccess(), file,
							parentUri, destFs, overwriteExisting, progressListener);
					request.call();					
					if (removeSrc && !file.hasRestriction("no_delete")) {
						delete(file);
					}
				} catch (MxServerException e) {
						if (e.getCode() == 1075) {
							String name = getName();	
							throw new UnsupportedTypeException(file.getMimeType(), file
									.getName(), name);
						}
						if (e.getCode() == 1007) {
							throw new FileNotFoundException(file.getName());
						}
						throw e;

				}
			}	
		} finally {
			// Runs on failure as well as success, so a partly finished copy still forces the
			// destination folder to be listed again.
			if (destFs instanceof MxFileSystem) {
				MxFileSystem destMxFs = (MxFileSystem) destFs;
				destMxFs.folderCache.removeListing(parentUri);
			}
		}
	}

	@Override
	public void createArchive(MxFile[] archivedFile, Uri outputPathUri, String outputFileName,
							  ProgressListener progressListener) {
		createArchive(archivedFile, outputPathUri, outputFileName, false, progressListener);
	}

	@Override
	public void createArchive(MxFile[] archivedFile, Uri outputPathUri, String outputFileName,
							  Boolean overwrite, ProgressListener progressListener) {
		throw new UnsupportedOperationException("MxFileSystem does not support creating archive");
	}

	@Override
	@SneakyThrows
	public Uri createFile(Uri parentUri, FileInfo fileInfo, InputStream sourceStream,
			boolean replaceExisting, ProgressListener progressListener, boolean checkFileName) {
		ensureHandlesUri(parentUri);

		// A MIME type and a size are both needed up front, because the size sets the progress
		// total and both go to the upload request.
		if (fileInfo.m_mimeType == null || fileInfo.m_size == null) {
			throw new IllegalArgumentException();
		}
		
		if (checkFileName) {
			String normalizedFileName = ApplicationUtils.getFilenameWithoutExtension(fileInfo.m_name);
			if (ApplicationUtils.isForbiddenWindowsName(normalizedFileName)) {
				throw new InvalidNameException(fileInfo.m_name);
			}
		}

		if (hasRestriction(parentUri, "no_write")) {
			throw new UnsupportedActionException(Action.explore_write, getName());
		}
		
		if (progressListener != null) {
			progressListener.init(fileInfo.m_size);
		}
		
		// The name check is case-insensitive, so uploading "Report.PDF" into a folder that holds
		// "report.pdf" counts as a clash. A clashing item with no_delete fails even when
		// replaceExisting is true; otherwise it is deleted before the upload, and only the first
		// match is handled.
		MxFile[] children = requestChildren(parentUri);
		for (MxFile file : children) {
			if (file.getName().equalsIgnoreCase(fileInfo.m_name)) {
				if (file.hasRestriction("no_delete")) {
					throw new CopyDueRestrictionException(fileInfo.m_name);	
				}
				if (!replaceExisting) {
					throw new FileAlreadyExistsException(fileInfo.m_name);
				}
				if (file.hasRestriction("no_write")) {
					throw new UnsupportedActionException(Action.explore_write, file.getName());
				}
				delete(file);
				break;
			}
		} 
			Uri uploadResult = parentUri;
			try {
				FilesUploadRequest filesUploadRequest = new FilesUploadRequest(context, fileInfo,
						sourceStream,  progressListener);			
				// The upload goes to a staging area and returns two strings. Only when exactly two
				// come back are they passed to the copy request, with mode 1, to place the file in
				// the parent folder.
				String[] serverInfo = (String[]) filesUploadRequest.call();															
				if (serverInfo != null && serverInfo.length ==2) {							
					try {
						RemoteCopyMoveReplaceRequest copyMoveReplaceRequest = new RemoteCopyMoveReplaceRequest(context, serverInfo[0], serverInfo[1],
								this.account.getAccountAccess(),
								parentUri.getLastPathSegment(), 1);
					
						Uri uri = (Uri) copyMoveReplaceRequest.call();
						MxFile.Builder fileBuilder = new MxFile.Builder();
						fileBuilder.setId(uri.toString());
						fileBuilder.composeUri(getAccount().getAccountUri());
						// The URI is built from the id the server returns under the account URI.
						// If the upload returned no usable pair, the method returns parentUri
						// instead.
						uploadResult = fileBuilder.getUri();
					} catch (MxServerException e) {
						throw e;
					}
				}				
			} finally {
				// Clearing the listing and closing the caller's stream happen on every path, so
				// the stream is always consumed here even when the upload fails.
				folderCache.removeListing(parentUri);
				IoUtils.closeQuietly(sourceStream);
			}			
			return uploadResult;
	}

	@Override
	public Uri createFolder(Uri parentUri, String folderName, Date accessTime,
			boolean checkFileName) throws InvalidFileNameCharacterException, InvalidNameException,
			UnsupportedActionException {
		if (hasRestriction(parentUri, "no_write")) {
			throw new UnsupportedActionException(Action.explore_addFolder, getName());			
		}
		if (checkFileName) {
			String normalizedFolderName = ApplicationUtils.getFilenameWithoutExtension(folderName);
			if (ApplicationUtils.isForbiddenWindowsName(normalizedFolderName)) {
				throw new InvalidNameException(folderName);
			}
		}
		// Checked after the forbidden-name test, so a name such as "CON" fails with
		// InvalidNameException before its characters are examined.
		int pathSepIndex = indexOfPathSeparator(folderName);
		if (pathSepIndex != -1) {
			Character pathSep = folderName.charAt(pathSepIndex);
			throw new InvalidFileNameCharacterException(pathSep.toString());
		}
		CreateFolderRequest request = new CreateFolderRequest(context, parentUri.getLastPathSegment(), 
				account, folderName);
		Uri result = (Uri) request.call();
		folderCache.removeListing(parentUri);
		return result;
	}

	/**
	 * Matches names exactly, unlike the case-insensitive check in createFile, and deletes every
	 * child whose name matches.
	 */
	@Override
	public void delete(Uri parentUri, String fileName) throws UnsupportedActionException {
		MxFile[] files = requestChildren(parentUri);
		for (MxFile file : files) {
			if (file.getName().equals(fileName)) {
				delete(file);
			}
		}
	}

	@Override
	public void delete(MxFile fileToDelete) throws UnsupportedActionException {
		if (fileToDelete.hasRestriction("no_delete")) {
			throw new UnsupportedActionException(Action.explore_delete, getName());
		}		
		// Deletes by server id; afterwards only this file's cache entry is removed, not the
		// parent's whole listing.
		FileDeleteRequest request = new FileDeleteRequest(context, fileToDelete.getId(),
				account.getAccountAccess(), false);
		request.call();
		folderCache.removeFile(fileToDelete.getUri());
	}

	@Override
	public void doSearch(Uri startFolderUri, String searchPattern, SearchListener listener)
			throws UnsupportedActionException {
		if (!supportsAction(Action.explore_searchFilename)) {
			throw new UnsupportedActionException(Action.explore_searchFilename, account.getService().getName());
		}

		// Search results arrive in pages through the listener. Each call returns a continuation
		// token, or null when the search is done, and each non-null token is passed to a new
		// request for the next page.
		SearchRequest searchRequest = new SearchRequest(context, account, searchPattern, null, startFolderUri, null, listener);
	    Object result = searchRequest.call();

	    while (result != null) {
			searchRequest = new SearchRequest(context, account, searchPattern, null, startFolderUri, (String) result, listener);
			result = searchRequest.call();
		}
	}

	@Override
	@SneakyThrows
	public boolean fileExists(Uri fileUri) {
		boolean fileExist = false;
		try {
			//if first not throw exception, check result
			fileExist =  ( null != new PropertiesRequest(context, fileUri, account).call() ? true : false );
		} catch (MxServerException e) {
			if (e.getCode() == 1007) {
				Logger.getLogger().info(TAG, "doesFileExist ", e);
				return false;
			} else {
				throw e;
			}
		}
		return fileExist;
	}

	@Override
	public Account getAccount() {
		return account;
	}

	@Override
	public EnumSet<Capability> getCapabilities(Uri parentUri) {
		EnumSet<Capability> result = EnumSet.noneOf(Capability.class);
		for (Capability capability : Capability.values()) {
			Action[] actions = (Action[]) s_capabilityActions.get(capability);
			if ((actions != null) && supportsAllActions(actions)) {
				result.add(capability);
			}
		}
		return result;
	}

	@Override
	public EnumSet<Capability> getContainerCapabilities(Uri uri) {
		return getCapabilities(uri);
	}

	@Override
	public int getIconResourceId() {
		return -1;
	}

	@Override
	public FileSystemInfo getInfo() {
		return new FileSystemInfo(this.getName(), this.account.getRootUri(), this.getAccount());
	}

	@Override
	public String getName() {
		return account.getService().getName();
	}

	/**
	 * The root has no parent. For any other URI the cached parent is used first; otherwise the
	 * first entry of the server's parent list is taken, and null is returned when that list is
	 * empty.
	 */
	@Override
	public Uri getParent(Uri fileUri) throws FileNotFoundException, MxServerException {
		Uri parent = null;
		if (UriComparator.equals(fileUri, getRoot())) {
			parent = null;
		} else {
			parent = folderCache.getParent(fileUri);
			if (parent == null) {
				try {
					PropertiesRequest request = new PropertiesRequest(context, fileUri, account);
					PropertiesResult result = (PropertiesResult) request.call();
					String parents[] = result.getParents();
					if (parents.length == 0) {
						parent = null;
					} else {
						parent = Uri.parse(parents[0]);
					}
				} catch (MxServerException mxException) {
					if (mxException.getCode() == 1007) {
						// The exception carries a generic localized document name, not the file's
						// own name.
						throw new FileNotFoundException(context.getString(R.string.error_generic_document_name));
					}
					throw mxException;
				}
			}
		}
		return parent;
	}

	@Override
	public Uri getRoot() {
		return account.getAccountUri();
	}

	@Override
	public Bitmap getThumbnail(MxFile file, int desiredWidth, int desiredHeight) {
		Bitmap coverBitmap = null;
		if (!supportsAction(Action.explore_preview)) {
			return coverBitmap;
		}
		if (file.isDirectory()) {
			return coverBitmap;
		}
		CoverRequest coverRequest = new CoverRequest(context, file, desiredWidth, desiredHeight);
		try {
			coverBitmap = (Bitmap) coverRequest.call();
		} catch (MxException e) {
			Logger.getLogger().error(TAG, "Could not retrieve thumbnail.", e);
		}
		return coverBitmap;
	}

	@Override
	public boolean handlesUri(Uri uri) {
		// Uses a plain string prefix test, then also requires at least as many path segments as
		// the root has. For example, a root with segments [acc, f] accepts a URI with segments
		// [acc, f, x].
		if ( uri != null && uri.toString().startsWith(this.getRoot().toString())) {
				// Check that path segments of uri is more or equal root path segments, because they might coincide
				// if root uri is rootUri = mx:/account/folder and uri = mx:/account
				List<String> pathSegments = this.getRoot().getPathSegments();
				return uri.getPathSegments().size() >= pathSegments.size();
		}
		return false;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public OpenFileResult openFile(MxFile file, ProgressListener progressListener)
			throws FileNotFoundException, MxServerException, UnsupportedActionException,
			UnsupportedTypeException {
		if (file.hasRestriction("no_read")) {
			throw new UnsupportedActionException(Action.explore_download, getName());
		}

		// The request downloads the file through the shared file cache. Its result is then rebuilt
		// with a content-provider URI, so other components read it through MxContentProvider
		// rather than an mx URI.
		FileOpenRequest openRequest = new FileOpenRequest(context, fileCache, file, account.getAccountAccess(), progressListener);
		try {
			MxFile mxFile = (MxFile) openRequest.call();

			Uri contentUri = MxContentProvider.getContentUriFromMxUri(mxFile);
			mxFile = new MxFile.Builder(mxFile).setUri(contentUri).build();
			return new OpenFileResult(file, mxFile, mxFile.getUri(), null);
		} catch (MxServerException e) {
			if (e.getCode() == 1075) {
				String name = getName();			
				throw new UnsupportedTypeException(file.getMimeType(), file
						.getName(), name);
			}
			if (e.getCode() == 1007) {
				throw new FileNotFoundException(file.getName());
			}
			throw e;
		}
	}

	@Override
	public MxEngine$RenameResult rename(Uri uriToRename, String fileToRenameId,
			String newName,  boolean checkFileName) throws FileAlreadyExistsException,
			InvalidFileNameCharacterException, InvalidNameException, MxServerException, UnsupportedActionException {
		// The restriction is looked up by URI, but the rename request itself uses fileToRenameId;
		// callers must give both for the same item.
		if (hasRestriction(uriToRename, "no_rename")) {
			throw new UnsupportedActionException(Action.explore_rename, getName());			
		}
		if (checkFileName) {
			String normalizedFolderName = ApplicationUtils.getFilenameWithoutExtension(newName);
			if (ApplicationUtils.isForbiddenWindowsName(normalizedFolderName)) {
				throw new InvalidNameException(newName);
			}
		}
		int pathSepIndex = indexOfPathSeparator(newName);
		if (pathSepIndex != -1) {
			Character pathSep = newName.charAt(pathSepIndex);
			throw new InvalidFileNameCharacterException(pathSep.toString());
		}
		RenameRequest request = new RenameRequest(context, account.getAccountAccess(), fileToRenameId, newName);	
		MxEngine$RenameResult result;
		try {
			result = (MxEngine$RenameResult) request.call();
		} catch (MxServerException e) {
			// Server codes 1076 and 1077 both become FileAlreadyExistsException for the new name.
			if ( e.getCode() == 1076 
					|| e.getCode() == 1077) {
				throw new FileAlreadyExistsException(newName);	
			} else {
				// rethrow the original exception;
				throw e;
			}
		}
		// The cached parent link for the renamed item is dropped; getParent will reload it from
		// the cache's listings or the server.
		folderCache.removeParent(uriToRename);
		return result;
	}

	@Override
	@SneakyThrows
	public Uri replaceFile(Uri uriToReplace, FileInfo fileInfo, InputStream sourceStream, ProgressListener progressListener){
		ensureHandlesUri(uriToReplace);
		if (hasRestriction(uriToReplace, "no_write")) {
			throw new UnsupportedActionException(Action.explore_write, getName());
		}

		if (progressListener != null) {
			progressListener.init(fileInfo.m_size);
		}

		// The parent is found before uploading, so its listing can be cleared afterwards whatever
		// the outcome; this lookup may itself throw FileNotFoundException.
		Uri parentUri = getParent(uriToReplace);
		Uri uploadResult = uriToReplace;
		try {
			FilesUploadRequest filesUploadRequest = new FilesUploadRequest(context, fileInfo,
					sourceStream, progressListener);
			String[] serverInfo = (String[]) filesUploadRequest.call();
			if (serverInfo != null && serverInfo.length == 2) {
				try {
					// Mode 2 targets the existing item's id, the last segment of uriToReplace,
					// rather than a parent folder as createFile does.
					RemoteCopyMoveReplaceRequest copyMoveReplaceRequest = new RemoteCopyMoveReplaceRequest(context,
							serverInfo[0], serverInfo[1], this.account.getAccountAccess(), uriToReplace.getLastPathSegment(),
							2);

					Uri uri = (Uri) copyMoveReplaceRequest.call();
					MxFile.Builder fileBuilder = new MxFile.Builder();
					fileBuilder.setId(uri.toString());
					fileBuilder.composeUri(getAccount().getAccountUri());
					uploadResult = fileBuilder.getUri();
				} catch (MxServerException e) {
					throw e;
				} finally {
					// The staged upload is deleted once the copy has run, whether it succeeded or
					// not, and any failure of that cleanup is ignored. Unlike createFile, the
					// source stream is not closed here.
					try {
						new FileDeleteRequest(context, serverInfo[1], serverInfo[0],
								false).call();
					} catch (Exception e) {}

				}
			}
		} finally {
			if (parentUri != null) {
				folderCache.removeListing(parentUri);
			}
		}
		return uploadResult;
	}

	@Override
	public MxFile[] requestChildren(Uri uri) throws UnsupportedActionException {
		MxFile[] files = folderCache.get(uri);
		if (files == null) {
			if (hasRestriction(uri, "no_read")) {
				throw new UnsupportedActionException(Action.explore_list, getName());
			}
			ArrayList<MxFile> list = new ArrayList<MxFile>();
			FileListRequest request = new FileListRequest(this.context, account, uri, list);
			while (((Boolean) request.call()).booleanValue()) {
				// do nothing
			}
			files = new MxFile[list.size()];
			list.toArray(files);
			folderCache.put(uri, files);
		}

		return files;
	}

	@Override
	public Bitmap requestIcon(boolean large) {
		return account.getService().getIcon(context, large);
	}

	@Override
	public void share(Context appContext, Uri fileToShareUri, String subject, String body,
            String chooserTitle, Meeting meeting, String appExtra, MxFile[] archiveCandidates) {
	}

}
