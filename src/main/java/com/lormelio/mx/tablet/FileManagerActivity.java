/*
 * Runs a tablet file-manager screen: a list of file systems on one side and, beside it, a
 * horizontal row of folder panels for the chosen root, with pick and save-as variants chosen by
 * the launching intent. onCreate builds the MIME filter and the views and fills the root list
 * through loadFileSystems; onResume then either rebuilds the last saved panel path from path.ser
 * with a RestoreTask or opens the first root. Choosing a root or a panel goes through switchToInfo
 * or onPathItemSelected into onListingChanged, which asks the engine for the folder's children.
 * The answer arrives in handleResponse or handleError, which filter and publish the files and
 * recompute which action-bar items are enabled. currentInfo, fileListing, pendingLoad and listTask
 * are shared by these paths, releaseLoaders cancels outstanding work before a new root is shown,
 * and onPause writes the current panel path back to path.ser.
 */
package com.lormelio.mx.tablet;

import com.qo.android.base.ResourceHelper;
import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quickcommon.ui.NonExctractableEditText;
import com.lormelio.mx.Clipboard;
import com.lormelio.mx.DeleteActivity;
import com.lormelio.mx.ExternalFilesAction;
import com.lormelio.mx.FileListModel;
import com.lormelio.mx.MxApplication;
import com.lormelio.mx.OpenActivity;
import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.PickActivity;
import com.lormelio.mx.RenameActivity;
import com.lormelio.mx.SaveFileAsActivity;
import com.lormelio.mx.SendAttachmentActivity;
import com.lormelio.mx.engine.FileSystem;
import com.lormelio.mx.engine.FileSystemInfo;
import com.lormelio.mx.engine.MimeTypeFilter;
import com.lormelio.mx.engine.LocalFileSystem;
import com.lormelio.mx.engine.MxEngine;
import com.lormelio.mx.engine.MxEngine$Request;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.SearchResultFileSystem;
import com.lormelio.mx.engine.recentdocs.RecentDocumentsFileSystem;
import com.lormelio.mx.engine.recentdocs.RecentFiles;
import com.lormelio.mx.engine.remote.Account;
import com.lormelio.mx.engine.remote.Service;
import com.lormelio.mx.exceptions.MxCommException;
import com.lormelio.mx.exceptions.MxServerException;
import com.lormelio.mx.remote.TabletShareServiceListActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CancellationException;

import unnamed.IntentUtils;
import unnamed.HideCallback;
import unnamed.ItemSelectionListener;
import unnamed.UpdateChecker;
import unnamed.DeviceFeatures;
import unnamed.FeatureFlags;
import unnamed.PreferenceUtils;
import unnamed.BitmapUtils;
import unnamed.MimeTypes;
import com.lormelio.mx.ErrorHandler;
import com.lormelio.mx.SaveFileAsHelper;
import unnamed.SaveAsCallback;
import unnamed.NavigationListener;
import unnamed.DragTarget;
import unnamed.UriUtils;
import unnamed.AccountChangeListener;
import unnamed.StorageManager;
import com.lormelio.mx.engine.MxResponseListener;
import unnamed.FileListingListener;
import unnamed.ListItemClickListener;
import unnamed.RenameListener;
import unnamed.DeleteConfirmListener;
import unnamed.SortComparator;
import unnamed.UiRunnable;
import unnamed.ErrorRetryListener;
import unnamed.ListUpdateRunnable;
import unnamed.CopyMoveListener;
import unnamed.DeleteSuccessCallback;
import unnamed.DeleteFailureCallback;
import unnamed.DeleteCancelCallback;
import unnamed.SaveClickListener;
import unnamed.CancelClickListener3;
import unnamed.FileOpenListener;
import unnamed.FileSelectListener;
import unnamed.StreamUtils;

/**
 * The implemented listener interfaces let the engine, the path view, the action bar, the file list
 * and the storage manager call back into this activity.
 */
public class FileManagerActivity extends Activity
        implements HideCallback, ItemSelectionListener, SaveAsCallback, NavigationListener, AccountChangeListener,
        MxResponseListener, FileListingListener, FileOpenListener, FileSelectListener, IBrowseToListener,
        IRestorePathListener {
    private static final String logTag = FileManagerActivity.class.getSimpleName();
    private QOStaticActionBar actionBar;
    /**
     * Set to true in onCreate and cleared at the end of onActivityResult, but only when that
     * method reaches its last line instead of returning early.
     */
    private boolean isStartup;
    private MimeTypeFilter mimeFilter;
    /**
     * The engine request for the children of the folder being listed; onListingChanged cancels it
     * before issuing a new one, and releaseLoaders and handleError drop it.
     */
    private MxEngine$Request pendingLoad;
    /**
     * Rebuilds a saved panel path; showFileList cancels any earlier task before starting a new
     * one, so at most one restore runs at a time.
     */
    private RestoreTask listTask;
    /**
     * Shown by switchToInfo only for remote file systems, and dismissed by handleResponse or
     * handleError once the listing finishes.
     */
    private ProgressDialog progressDialog;
    /**
     * True from the moment the save-as activity is launched until the next activity result
     * arrives, whatever that result is.
     */
    private boolean saveAsStarted = false;
    /**
     * Set from a browse-to result and cleared to null whenever a full-path request fails.
     */
    private Uri currentUri;
    /**
     * Starts as the intent's tablet_search_text extra; loadFileSystems keeps the search-results
     * root in the list only while this is non-empty, and switchToInfo clears it when a non-search
     * root is chosen.
     */
    private String searchText;
    /**
     * Model of the panel whose children are being loaded; onListingChanged replaces it and
     * handleResponse fills it.
     */
    private TabletFileListModel fileListing;
    private DnDListView fileListView;
    private LinearLayout marketingViewHolder;
    private TabletMarketingView marketingView;
    private TabletMarketingSlidingDrawer marketingDrawer;
    private LinearLayout storageViewHolder;
    private TabletMarketingToolbar marketingToolbar;
    /**
     * Roots in the sorted order used to build the list adapter, so an index into this list is also
     * a row position in fileListView, which navigateToUri relies on.
     */
    private ArrayList<FileSystemInfo> fileSystemInfos;
    /**
     * First entry of the path restored in onResume; isCurrentReadOnly uses it to find the
     * containing root while currentInfo is still null.
     */
    private Uri lastPathUri;
    private FileHorizontalScrollView pathScrollView;
    /**
     * Root selected in the list; most mode checks such as isRecentFolder and isSearchFolder read
     * it and are false while it is null.
     */
    private FileSystemInfo currentInfo;
    /**
     * Created in onCreate only when the intent is in save-as mode; elsewhere it stays null.
     */
    private SaveFileAsHelper saveAsController;
    /**
     * Read from the app_name_index extra with -1 as default; handleResponse compares it with 5 to
     * decide whether to trim the recent-documents list.
     */
    private int appNameIndex;
    /**
     * Points to path.ser in the app's private files directory, where the panel path is stored
     * between sessions.
     */
    private File pathFile;

    /**
     * Static accessors in this block let other classes read or change private state of a given
     * instance.
     */
    public static Uri getCurrentUri(FileManagerActivity activity) {
        return activity.currentUri;
    }

    /**
     * Always MULTISELECT_NONE; every model built in this class uses that mode too.
     */
    public static FileListModel.MultiselectMode getMultiselectMode() {
        return FileListModel.MultiselectMode.MULTISELECT_NONE;
    }

    /**
     * Row 0 of the root list, which after loadFileSystems is the first root in sort order.
     */
    private FileSystemInfo getFirstItem() {
        return (FileSystemInfo) fileListView.getItemAtPosition(0);
    }

    public static FileSystemInfo getCurrentInfo(FileManagerActivity self) { return self.currentInfo; }
    public static FileSystemInfo setCurrentInfo(FileManagerActivity self, FileSystemInfo to) { return self.currentInfo = to; }
    /**
     * Static, so it holds the actions view of the most recently created instance and stays set
     * after that instance is gone.
     */
    private static ActionsView actionsView;
    public static ActionsView getActionsView() { return actionsView; }
    public static DnDListView getFileListView(FileManagerActivity self) { return self.fileListView; }
    public static FileHorizontalScrollView getPathScrollView(FileManagerActivity self) { return self.pathScrollView; }
    public static SaveFileAsHelper getSaveAsController(FileManagerActivity self) { return self.saveAsController; }

    private String buildPathLabel(BaseTabletFileListModel model) {
        StringBuilder pathLabel = new StringBuilder();

        Uri currentPath = model.getRootUri();

        FileSystem fs = this.getEngine().sourceFromUri(currentPath);
        String rootLabel = fs.getName();
        pathLabel.append(rootLabel);

        int rootPathLength = fs.getRoot().toString().length();
        String fullPath = currentPath.toString().substring(rootPathLength);

        // A URI equal to the root leaves an empty remainder, so the label is just the root name.
        if (fullPath.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(fullPath, File.separator);
            boolean hasNext = tokenizer.hasMoreTokens();
            boolean isVirtual = UriUtils.isVirtual(model.getRootUri());

            while (hasNext) {
                String pathElement = tokenizer.nextToken();

                // StringTokenizer already skips empty tokens between separators; this test only
                // guards against them again.
                if (pathElement != null && !pathElement.equals("")) {
                    if (pathLabel.length() > 0) {
                        pathLabel.append(" \\ ");
                    }

                    // Elements are percent-decoded for display; if decoding throws, the raw text
                    // is kept.
                    try {
                        pathElement = URLDecoder.decode(pathElement, "utf-8");
                    } catch (Exception ignored) { }

                    // On a virtual root the last element is not shown, though its separator has
                    // already been appended above.
                    if (!isVirtual || tokenizer.hasMoreTokens()) {
                        pathLabel.append(pathElement);
                    }
                }
                hasNext = tokenizer.hasMoreTokens();
            }
        }

        return pathLabel.toString();
    }

    /**
     * Reads the list of URI strings that saveSavedPaths wrote. Any failure, including the EOF from
     * the empty file that onCreate creates, deletes the file, and the method returns whatever was
     * parsed before the failure, normally an empty list, which makes onResume open the default
     * root.
     */
    private ArrayList<Uri> loadSavedPaths() {
        ArrayList<Uri> paths = new ArrayList<Uri>();
        if (pathFile.exists()) {
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(pathFile);
                bis = new BufferedInputStream(fis, 8096);
                ois = new ObjectInputStream(bis);
                ArrayList<String> savedPaths = new ArrayList<String>();
                savedPaths.addAll( ((ArrayList) ois.readObject()) );

                for (String s : savedPaths) {
                    paths.add(Uri.parse(s));
                }

            } catch (Exception ignored) {
                pathFile.delete();
            } finally {
                StreamUtils.closeQuietly(ois);
                StreamUtils.closeQuietly(bis);
                StreamUtils.closeQuietly(fis);
            }
        }
        return paths;
    }

    /**
     * Shows a root in the panels. Loaders are cancelled first so a late answer for the old root
     * cannot fill the new model. The recent-documents sort preference is cleared before
     * currentInfo changes, because clearRecentSortPref tests the root being left. Once currentInfo
     * is set, isSearchFolder and getSortOrder refer to the new root.
     */
    private void switchToInfo(FileSystemInfo info) {
        releaseLoaders();

        if (!info.equals(currentInfo)) {
            clearRecentSortPref();
        }

        this.currentInfo = info;

        // For anything but search results, the search text is dropped and the root list is
        // rebuilt, which also drops the search-results entry from it.
        if (!isSearchFolder()) {
            searchText = null;
            reloadAndSelect(false);
        }

        if (!isSearchFolder() && !ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            showMarketing();
        }

        // The model is emptied and re-rooted before the request, so the panel shows no stale files
        // while loading.
        fileListing.setFiles(new MxFile[0]);
        fileListing.setMultiselectMode(FileListModel.MultiselectMode.MULTISELECT_NONE);
        fileListing.setRootUri(info.m_rootUri);
        fileListing.setRootName(info.getDisplayName(this));

        // Account roots show the account name instead of the generic display name.
        if (info.m_account != null) {
            fileListing.setRootName(info.m_account.getName());
        }

        pathScrollView.clearCache();
        fileListing.setSortBy(getSortOrder());

        // The root panel is shown first, then onListingChanged starts the engine request that
        // fills it.
        pathScrollView.showRootList(this, fileListing);
        onListingChanged(fileListing, null);

        if (info.isRemote()) {
            // Indeterminate and not cancellable, so it stays until handleResponse or handleError
            // dismisses it.
            progressDialog =
                ProgressDialog.show(this, null, getString(ResourceHelper.getStringId("remote_server_loading_message")), true, false);
        }
    }

    /**
     * Static wrappers that give other classes access to private navigation methods of a given
     * instance.
     */
    public static void resetCache(FileManagerActivity activity) { activity.refreshCache(); }
    public static void selectItemAt(FileManagerActivity activity, int i) { activity.openItemAt(i); }
    public static void navigateTo(FileManagerActivity activity, Uri uri) { activity.navigateToUri(uri); }
    public static void setSelectedInfo(FileManagerActivity activity, FileSystemInfo i) { activity.switchToInfo(i); }

    /**
     * Decides whether the save-as target can accept the file. External-storage and virtual targets
     * are refused at once. Otherwise the destination MIME type and size come from the intent, with
     * size 0 when absent, and the engine checks them against the target, or against the current
     * root when uri is null. The result is true only when the restrictions allow explore_write and
     * the size check finds no restriction.
     */
    private boolean canCopyInto(Uri uri, String[] dirRestrictions) {
        if (uri != null && (UriUtils.isExternalStorage(uri) || UriUtils.isVirtual(uri))) {
            return false;
        }

        String mimeType = getIntent().getStringExtra("com.lormelio.android.DestinationMimeType");
        long size = getIntent().getLongExtra("com.lormelio.android.DestinationFileSize", 0);
        boolean outOfSpace = getEngine().hasMimeSizeRestriction(mimeType, Long.valueOf(size),
                uri == null ? fileListing.getRootUri() : uri);
        boolean res = true;

        // Without restrictions from the caller, only an exact root match is found, so a subfolder
        // yields null here.
        if (dirRestrictions == null) {
            dirRestrictions = findRestrictions(this.fileListing.getRootUri());
        }

        res = res && MxFile.isAllowed(Service.Action.explore_write, dirRestrictions);
        res = res && !outOfSpace;
        return res;
    }

    /**
     * Only a move or copy between two remote file systems is checked; any other pair passes. That
     * case needs read permission plus either copy permission or both move and delete permission.
     */
    private static boolean canCopyOrMove(MxFile file, Uri destination, MxEngine fileSystemManager) {
        boolean res = true;
        if (fileSystemManager.isRemoteFs(file.getUri())
                && fileSystemManager.isRemoteFs(destination)) {
            res = res && file.hasPermission(Service.Action.explore_read);
            res = res && (file.hasPermission(Service.Action.explore_copy)
                    || (file.hasPermission(Service.Action.explore_move) && file.hasPermission(Service.Action.explore_delete)));
        }
        return res;
    }

    public static boolean isSaveAsStarted(FileManagerActivity self) { return self.saveAsStarted; }

    /**
     * False for null or empty input; otherwise true only if every file has read permission,
     * stopping at the first one that lacks it.
     */
    public static boolean canReadAll(MxFile[] srcs) {
        boolean res = srcs != null && srcs.length > 0;
        if (res) {
            for (MxFile src : srcs) {
                res = res && src.hasPermission(Service.Action.explore_read);
                if (!res) break;
            }
        }
        return res;
    }

    /**
     * True as soon as one item passes canCopyOrMove; false for null or empty input.
     */
    public static boolean canPasteAny(MxFile[] source, Uri destination, MxEngine fileSystemManager) {
        boolean res = false;
        if (source != null) {
            for (MxFile item : source) {
                if (canCopyOrMove(item, destination, fileSystemManager)) {
                    res = true;
                    break;
                }
            }
            res = res && true;
        }
        return res;
    }

    /**
     * Null or empty sources give false. Null restrictions give true without looking at the items.
     * Otherwise the first item that passes every check returns !isRecentFolder, so a
     * recent-documents destination is always refused; if no item passes, the result is false.
     * Example: two files, the first needing a remote size check it fails, the second passing,
     * gives true through the second file.
     */
    public static boolean canPasteAll(MxFile[] source, Uri destination, String[] dirRestrictions, boolean isRecentFolder, boolean isSearchFolder, MxEngine fileSystemManager) {
        if (source == null || source.length == 0) {
            return false;
        }
        if (dirRestrictions == null) {
            return true;
        }

        // pasting is possible as soon as one of the items may be placed at the destination
        for (MxFile item : source) {
            // Recent and search folders, and external or virtual destinations, start as
            // disallowed; a null destination counts as local.
            boolean localPath = !isRecentFolder && !isSearchFolder
                    && (destination == null
                    || !(UriUtils.isExternalStorage(destination) || UriUtils.isVirtual(destination)));
            boolean allowed = localPath;

            allowed &= canCopyOrMove(item, destination, fileSystemManager);

            // a folder needs the right to create folders at the destination
            if (item.isFolder()) {
                allowed &= MxFile.isAllowed(Service.Action.explore_addFolder, dirRestrictions);
            }

            // a file coming from outside the service must fit at the destination
            if (!item.isFolder() && !fileSystemManager.isRemoteFs(item.getUri()) && fileSystemManager.isRemoteFs(destination)) {
                allowed &= !fileSystemManager.hasMimeSizeRestriction(item.getMimeType(), item.getSize(), destination);
            }

            // The destination must allow writing and must not be write-locked.
            allowed &= MxFile.isAllowed(Service.Action.explore_write, dirRestrictions);
            allowed &= !MxFile.isAllowed(Service.Action.explore_write_locked, dirRestrictions);

            if (allowed) {
                return !isRecentFolder;
            }
        }
        return false;
    }

    /**
     * Whether a move can be offered. The file array must be non-empty, since the file system is
     * resolved from the first file's parent URI; a LocalFileSystem whose mount state is true
     * refuses at once. A recent-documents destination always gives false. Otherwise each file is
     * checked in turn and the loop stops at the first failure. showCopyMoveDialog passes
     * isRemoteFs(srcUri) as isLocalBrowsingSource.
     */
    public static boolean canMoveOrCopyFrom(MxFile[] files, boolean isLocalBrowsingSource, Uri destUri, String[] dirRestrictions, MxEngine fileSystemManager) {
        boolean res = false;
        FileSystem destinationFileSystem = fileSystemManager.sourceFromUri(files[0].getParentUri());
        res = true;
        if (destinationFileSystem instanceof LocalFileSystem)
            res = res && !((LocalFileSystem) destinationFileSystem).getMountState();

        if (!RecentDocumentsFileSystem.isRecentDocumentsFolder(destUri)) {
            for (MxFile file : files) {
                // With the flag set, each file needs read and delete permission, since a move
                // removes it at the source.
                if (isLocalBrowsingSource) {
                    res = res & file.hasPermission(Service.Action.explore_read) & file.hasPermission(Service.Action.explore_delete);
                }

                // A remote destination with known restrictions must allow reading and writing and
                // must not be write-locked; with the flag set each file also needs move
                // permission.
                if (fileSystemManager.isRemoteFs(destUri)) {
                    if (dirRestrictions != null) {
                        res = res & MxFile.isAllowed(Service.Action.explore_read, dirRestrictions);
                        res = MxFile.isAllowed(Service.Action.explore_write, dirRestrictions) & res;
                        res = !MxFile.isAllowed(Service.Action.explore_write_locked, dirRestrictions) & res;
                    }
                    if (isLocalBrowsingSource) {
                        res &= file.hasPermission(Service.Action.explore_move);
                    }
                }

                if (!res) {
                    break;
                }
            }
            return res;
        }
        return false;
    }

    /**
     * Returns true when at least one selected file does not clash with a same-named destination file
     * that may not be deleted, or when either list is missing.
     */
    public static boolean noneConflicting(MxFile[] selectedFiles, MxFile[] destinationFiles) {
        if (selectedFiles == null || destinationFiles == null) {
            return true;
        }
        boolean res = true;
        for (MxFile sourceItem : selectedFiles) {
            boolean localResult = true;
            for (MxFile destItem : destinationFiles) {
                // Reset for each destination file, so only a name match without delete permission
                // can make it false.
                localResult = true;
                if (sourceItem.getName().equals(destItem.getName())) {
                    localResult &= MxFile.isAllowed(Service.Action.explore_delete, destItem.getRestrictions());
                }
                if (!localResult) {
                    break;
                }
            }
            res = localResult;
            if (res) {
                break;
            }
        }
        return res;
    }

    /**
     * Exact match on the root URI only; a folder below a root, or an unknown URI, gives null.
     */
    private String[] findRestrictions(Uri destUri) {
        for (FileSystemInfo systemInfo : fileSystemInfos) {
            if (systemInfo.m_rootUri.equals(destUri)) {
                return systemInfo.getRestrictions();
            }
        }
        return null;
    }

    /**
     * Does nothing on an empty adapter, on a position past the end, or when the row is not a
     * FileSystemInfo.
     */
    private void openItemAt(int position) {
        if (!fileListView.getAdapter().isEmpty() && position < fileListView.getAdapter().getCount()) {

            Object fsi = fileListView.getItemAtPosition(position);
            if (!(fsi instanceof FileSystemInfo)) return;
            FileSystemInfo openedFolder = (FileSystemInfo) fsi;

            // The row is highlighted before switching, and switchToInfo's reloadAndSelect
            // highlights it again after rebuilding the list.
            fileListView.selectItem(position);
            switchToInfo(openedFolder);
        }
    }

    public static void reloadFolder(FileManagerActivity self) { self.loadFileSystems(true); }

    /**
     * Search needs at least one root with the SEARCH capability; otherwise a message is shown and
     * nothing changes. searchText is set before reloadAndSelect so that loadFileSystems keeps the
     * search-results root in the list; navigateToUri must find that root, or it falls back to the
     * default root.
     */
    private void startSearch(String text) {
        boolean canSearch = false;
        for (FileSystemInfo fsInfo : fileSystemInfos) {
            Set<FileSystem.Capability> caps = this.getEngine().getCapabilities(fsInfo.m_rootUri);
            if (caps.contains(FileSystem.Capability.SEARCH)) {
                canSearch = true;
                break;
            }
        }
        if (!canSearch) {
            AlertDialog.Builder b = new AlertDialog.Builder(FileManagerActivity.this);
            b.setMessage(ResourceHelper.getStringId("search_activity_empty_message"));
            b.setPositiveButton(android.R.string.ok, null);
            b.create().show();
        } else {
            searchText = text;
            reloadAndSelect(true);
            navigateToUri(SearchResultFileSystem.ROOT_URI);
            pathScrollView.startSearch(text, mimeFilter);
            updateActionBar();
        }
    }

    public static void doNothing() {}

    /**
     * Refreshes the action bar only when passed false; onReloadRequested passes true, so for it
     * this does nothing.
     */
    private void updateMenuIfIdle(boolean canPerformSynchronousActions) {
        if (!canPerformSynchronousActions) updateActionBar();
    }

    public static boolean isStartup(FileManagerActivity self) {
        return self.isStartup;
    }

    /**
     * The error dialog carries a retry listener bound to this activity.
     */
    private void showFolderError(Exception e) {
        ErrorHandler.showErrorDialog(this, e, getString(ResourceHelper.getStringId("error_folder_not_found")),
            new ErrorRetryListener(this));
    }

    /**
     * Ignores a missing action bar or a null title, and never changes the title in save-as mode.
     */
    private void setActionBarTitle(String title) {
        if (actionBar == null || title == null) {
            return;
        }
        if (!ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            this.actionBar.setTitle(title);
        }
    }

    /**
     * Rebuilds the panels for a saved or browsed-to path. The busy indicator is turned on first,
     * and any running restore is cancelled so two tasks never fill the panels at once. This
     * activity is passed to the task as its listener.
     */
    private void showFileList(ArrayList<Uri> paths) {
        setActionBarBusy(true);
        if (!isSearchFolder()) {
            reloadAndSelect(false);
        }

        if (listTask != null) {
            listTask.cancelTask();
        }

        ArrayList<Uri> refinePath = paths;
        // Example: paths [A, B, E, C] where E is on external storage become [A, B, Uri.EMPTY] in
        // save-as mode.
        if (ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            for (int i = 0, l = paths.size(); i < l; i++) {
                if (UriUtils.isExternalStorage(paths.get(i))) {
                    refinePath = new ArrayList<Uri>(paths.subList(0, i));
                    // in Save As the path ends at external storage, marked by an empty entry
                    refinePath.add(Uri.EMPTY);
                    break;
                }
            }
        }
        listTask = new RestoreTask(refinePath, this, mimeFilter,
                getSortOrder(), FileListModel.MultiselectMode.MULTISELECT_NONE, getEngine(), ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent()));

        listTask.execute(new Void[] {});
    }

    /**
     * Rebuilds the root list from the engine. Save requests and save-as mode ask only for roots
     * with both GET_FILE and CREATE_FILE. The search-results root is removed in pick or save-as
     * mode and whenever there is no search text. The adapter is built from the same sorted list
     * stored in fileSystemInfos, so list positions and list indexes agree.
     */
    private void loadFileSystems(boolean reloadList) {
        final MxEngine fsManager = ((MxApplication) getApplication()).getEngine();

        EnumSet<FileSystem.Capability> requiredCaps;
        if (getIntent().hasExtra("com.lormelio.SAVE") || ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            requiredCaps = EnumSet.of(FileSystem.Capability.GET_FILE, FileSystem.Capability.CREATE_FILE);
        } else {
            requiredCaps = EnumSet.noneOf(FileSystem.Capability.class);
        }

        FileSystemInfo[] fsInfos = fsManager.getFileSystems(requiredCaps);
        fileSystemInfos = new ArrayList<FileSystemInfo>(Arrays.asList(fsInfos));

        if (ExternalFilesAction.isInPickActionMode(this.getIntent()) || ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent()) || !hasSearchText()) {
            Iterator<FileSystemInfo> iter = fileSystemInfos.iterator();
            while (iter.hasNext()) {
                FileSystemInfo fsInfo = iter.next();
                if (fsInfo.m_indexToSort == FileSystemInfo.SEARCH_SORT_INDEX) {
                    iter.remove();
                }
            }
        }

        Collections.sort(fileSystemInfos, new SortComparator(this));

        FileSystemInfo[] fileSystemArray = new FileSystemInfo[fileSystemInfos.size()];
        fileSystemArray = fileSystemInfos.toArray(fileSystemArray);

        FileSystemListAdapter fileSystemAdapter = new FileSystemListAdapter(fsManager, fileSystemArray);

        fileListView.setAdapter(fileSystemAdapter);

        // Each row fades in while sliding down from one row height above, over 100 ms; the 0.5
        // delay starts each following row half an animation later, 50 ms here.
        if (reloadList) {
            AnimationSet set = new AnimationSet(true);

            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(100);
            set.addAnimation(animation);

            animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(100);
            set.addAnimation(animation);

            LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
            fileListView.setLayoutAnimation(controller);
        }

    }

    /**
     * Replaces every panel after the first with one new search-results panel holding the given
     * files, and hands the same list to the searcher so later delete and rename results are
     * applied to it.
     */
    private void showSelection(ArrayList<MxFile> paths) {
        TabletFileListModel fileListModel = new TabletFileListModel(FileListModel.MultiselectMode.MULTISELECT_NONE, getSortOrder());
        fileListModel.setRootUri(SearchResultFileSystem.ROOT_URI);
        MxFile[] mxFileList = paths.toArray(new MxFile[paths.size()]);
        fileListModel.setFiles(mxFileList);
        pathScrollView.removePanelsAfter(0);
        pathScrollView.addPanelWithOptions(fileListModel, true, false, false);
        if (pathScrollView.getSearcher() != null) {
            pathScrollView.getSearcher().setResults(paths);
        }
    }

    /**
     * Stores the search flag on the application, refreshes the engine's sources, rebuilds the root
     * list and highlights the row whose root equals currentInfo's; if none matches, no row is
     * highlighted.
     */
    private void reloadAndSelect(boolean searchFilesystem) {
        ((MxApplication) getApplication()).setFlag(searchFilesystem);
        refreshCache();
        loadFileSystems(true);
        FileSystemListAdapter fsAdapter = (FileSystemListAdapter) fileListView.getAdapter();
        FileSystemInfo[] fsInfos = fsAdapter.getFileSystems();
        for (int i = 0; i < fsInfos.length; ++i) {
            if (currentInfo != null && fsInfos[i].m_rootUri.equals(currentInfo.m_rootUri)) {
                fileListView.selectItem(i);
                break;
            }
        }
        updateActionBar();
    }

    /**
     * Opens the root whose URI equals the argument exactly, using its index in fileSystemInfos as
     * the list position; any other URI, including a folder below a root, opens the first root
     * instead.
     */
    private void navigateToUri(Uri uri) {
        boolean found = false;
        for (int i = 0; i < fileSystemInfos.size(); ++i) {
            if (fileSystemInfos.get(i).m_rootUri.equals(uri)) {
                openItemAt(i);
                found = true;
                break;
            }
        }
        if (!found) {
            selectDefaultFileSystem();
        }
    }

    /**
     * Makes the root list exactly one panel wide; it is called again on configuration changes
     * because the panel width depends on the screen.
     */
    private void updateRootLayoutWidth() {
        RelativeLayoutExt rootLayout = (RelativeLayoutExt) findViewById(ResourceHelper.getViewId("root_list"));
        if (rootLayout != null) {
            int width = FileHorizontalScrollView.getPanelWidth(this);
            rootLayout.setExpandSize(width);
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.width = width;
            rootLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * currentInfo is set before switchToInfo, so switchToInfo sees no change of root and keeps the
     * recent-documents sort preference.
     */
    private void selectDefaultFileSystem() {
        currentInfo = getFirstItem();
        switchToInfo(currentInfo);
        fileListView.selectItem(0);
    }

    /**
     * Only a current root with the recent scheme clears its stored sort order; commit writes it
     * synchronously.
     */
    private void clearRecentSortPref() {
        if (currentInfo != null && currentInfo.m_rootUri.getScheme().equals("recent")) {
            SharedPreferences.Editor preferences = PreferenceUtils.getMXPrefs(this).edit();
            preferences.remove(TableSortFilesActivity.sortByRecentDocsKey);
            preferences.commit();
        }
    }

    /**
     * True only when the current root is on a remote file system; updateSelectionMenu uses it to
     * turn off compress.
     */
    private boolean isCurrentWritable() {
        return (currentInfo != null) ? getEngine().isRemoteFs(currentInfo.m_rootUri) : false;
    }

    private void refreshCache() {
        ((MxApplication) getApplication()).getEngine().updateSources();
    }

    private boolean hasSearchText() {
        return (searchText != null) && (searchText.length() > 0);
    }

    /**
     * Cancels and drops both the pending children request and the restore task; later code tests
     * both for null.
     */
    private void releaseLoaders() {
        if (pendingLoad != null) {
            pendingLoad.cancel();
            pendingLoad = null;
        }
        if (listTask != null) {
            listTask.cancelTask();
            listTask = null;
        }
    }

    /**
     * Pick mode and the recent-documents folder hide the same items as search results. Being
     * read-only only disables new folder here and never enables it; onListingChanged sets that
     * state again for each listing.
     */
    private void updateActionBar() {
        boolean searchFolder = isSearchFolder() || ExternalFilesAction.isInPickActionMode(this.getIntent()) || isRecentFolder();
        boolean isSaveTo = ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent());

        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_fm_new_folder"), searchFolder ? View.GONE : View.VISIBLE);
        if (this.isCurrentReadOnly()) {
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_fm_new_folder"), false);
        }
        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_fm_search"), searchFolder || isSaveTo ? View.GONE : View.VISIBLE);
        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_fm_new_account"), searchFolder || isSaveTo ? View.GONE : View.VISIBLE);
        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_fm_new_file"), searchFolder || isSaveTo ? View.GONE : View.VISIBLE);
        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_item_compress"), isRecentFolder() ? View.GONE : View.VISIBLE);
        // These three items are hidden in every mode.
        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_multidoc"), View.GONE);
        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_fm_check_for_updates"), View.GONE);
        actionBar.setItemVisibility(ResourceHelper.getMenuItemId("menu_pin_favorites"), View.GONE);
    }

    /**
     * Shows the marketing holder and drawer again, and sets up the marketing view if the layout
     * has one.
     */
    private void showMarketing() {
        marketingViewHolder.setVisibility(View.VISIBLE);
        marketingDrawer.setVisibility(View.VISIBLE);

        if (marketingView != null) {
            marketingView.setup(this);
        }
    }

    /**
     * Request code 31 comes back to onActivityResult, which on RESULT_OK reloads the sources and
     * re-opens the current root.
     */
    @Override
    public final void openRepositoryList() {
        Intent repos = new Intent(this.getBaseContext(), TabletRepositoryServiceListActivity.class);
        repos.putExtra("full_screen", false);
        this.startActivityForResult(repos, 31);
    }

    public final Clipboard getClipboard() {
        MxApplication app = ((MxApplication) this.getApplication());
        return app.getClipboard();
    }

    /**
     * The recent-documents folder keeps its own sort key, defaulting to DATE; all other folders
     * share one key, defaulting to NAME. The stored string is turned back into the enum by name.
     */
    public final FileListModel.SortBy getSortOrder() {
        SharedPreferences preferences = PreferenceUtils.getMXPrefs(this);
        FileListModel.SortBy sortByKey = FileListModel.SortBy.valueOf(isRecentFolder() ?
                preferences.getString(TableSortFilesActivity.sortByRecentDocsKey, FileListModel.SortBy.DATE.name()) :
                preferences.getString(TableSortFilesActivity.sortByKey, FileListModel.SortBy.NAME.name()));
        return sortByKey;
    }

    public final DnDListView getListView() {
        return this.fileListView;
    }

    public final MxEngine getEngine() {
        return ((MxApplication) this.getApplication()).getEngine();
    }

    public final RecentFiles getRecentFiles() {
        return ((MxApplication) this.getApplication()).getRecentDocs();
    }

    @Override
    public final void onHidden() {
    }

    /**
     * The SupportedNewDocuments extra is a flat list of pairs: a document type followed by its
     * MIME type. Selection indexes 16 through pairs + 15 map to pair (index - 16), whose type sits
     * at twice that. Example: index 17 becomes 17 - 15 - 1 = 1, times 2 = 2, so types[2] is the
     * document type and types[3] its MIME type. Other indexes are ignored.
     */
    @Override
    public final void onItemSelected(int indexSelected) {
        String[] types = getIntent().getStringArrayExtra("com.lormelio.android.SupportedNewDocuments");
        if (types != null) {
            int len = types.length / 2;
            if (indexSelected > 15 && indexSelected <= len + 15) {
                indexSelected -= 15;
                indexSelected -= 1;
                indexSelected *= 2;
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);

                // The new document is opened with ACTION_VIEW in the calling package, with the
                // current root as its data.
                action.setClassName(getIntent().getStringExtra("com.lormelio.mx.CallingPackage"),
                        "com.qo.android.lormelio.LormelioDispatcher");
                action.setDataAndType(fileListing.getRootUri(), types[indexSelected + 1]);

                action.putExtra("com.lormelio.android.NewDocumentType", types[indexSelected]);
                startActivity(action);
            }
        }
    }

    /**
     * Carries out an action on a root or on selected files by action id: 0 deletes, 1 sends as
     * attachments, 2 renames, and 3 opens the share service list with request code 33. Every path
     * ends by refreshing the action bar.
     */
    @Override
    public final void onActionSelected(int actionId, Object data) {
        switch (actionId) {
            case 0: {
                if (data instanceof FileSystemInfo) {
                    final Account account = ((FileSystemInfo) data).m_account;
                    // An empty account display name falls back to the file system's own display
                    // name.
                    String name = "".equals(account.getDisplayName(this))
                            ? ((FileSystemInfo) data).getDisplayName(this)
                            : account.getDisplayName(this);
                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setTitle(ResourceHelper.getStringId("dlg_title_warning"));
                    b.setMessage(getString(ResourceHelper.getStringId("dlg_confirm_delete_account"), name));
                    b.setOnKeyListener(BitmapUtils.getSearchKeyListener());
                    b.setPositiveButton(android.R.string.ok,
                        new DeleteConfirmListener(this, account));
                    b.setNegativeButton(ResourceHelper.getStringId("format_cancel"), null);
                    b.show();
                } else if (data instanceof MxFile[]) {
                    final MxFile[] filesToDelete = (MxFile[]) data;
                    // In the recent-documents folder, deleting goes through the recent-files
                    // confirmation dialog and its callbacks instead of DeleteActivity.
                    if (this.isRecentFolder()) {
                        RecentFiles.showConfirmationDialog(filesToDelete, this,
                                new DeleteSuccessCallback(this, filesToDelete),
                                new DeleteFailureCallback(this),
                                new DeleteCancelCallback(this));
                    } else {
                        DeleteActivity.start(this, filesToDelete);
                    }
                }
                break;
            }
            case 1: {
                SendAttachmentActivity.sendAttachments(this, (MxFile[]) data);
                break;
            }
            case 2: {
                // The marketing panels are hidden while a rename dialog or screen is up; the
                // rename result (request code 2) shows them again.
                marketingViewHolder.setVisibility(View.GONE);
                marketingDrawer.setVisibility(View.GONE);
                if (data instanceof FileSystemInfo) {
                    Account account = ((FileSystemInfo) data).m_account;
                    if (account != null) {
                        View view = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId("dlg_rename_activity"), null);
                        EditText accountName = (EditText) view.findViewById(ResourceHelper.getViewId("account_name"));
                        IntentUtils.createRenameDialog(this, account, view, accountName,
                            new RenameListener(this, accountName, account, this)).show();
                    }
                } else if (data instanceof MxFile[]) {
                    MxFile[] files = (MxFile[]) data;
                    // Only a single file can be renamed; the old and new files come back to
                    // onActivityResult under request code 2.
                    if (files.length == 1) {
                        MxFile file = files[0];
                        Intent renameAction = new Intent(this.getBaseContext(), RenameActivity.class);
                        renameAction.putExtra("file", file);
                        this.startActivityForResult(renameAction, 2);
                    }
                }
                break;
            }
            case 3: {
                if (data != null) {
                    // The share list takes the files as an ArrayList extra, and nothing is
                    // launched for an empty selection.
                    ArrayList<MxFile> fileList = new ArrayList<MxFile>(Arrays.asList((MxFile[]) data));
                    if (fileList.size() > 0) {
                        Intent intent = new Intent(this.getBaseContext(), TabletShareServiceListActivity.class);
                        intent.putExtra("full_screen", false);
                        intent.putExtra("com.lormelio.android.Files", fileList);

                        this.startActivityForResult(intent, 33);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        updateMenuIfIdle(false);
    }

    @Override
    public final void onUriChanged(Uri uri) {
        this.loadFileSystems(true);
        navigateToUri(uri);
    }

    /**
     * Offers copy and, when allowed, move of the selected files to a destination. Move needs
     * canMoveOrCopyFrom, the DELETE capability on the source file system and a folder other than
     * recent documents; the non-short-circuit & evaluates every part. The option list is copy,
     * then move if enabled, then cancel, so positions shift: without move, position 1 is cancel,
     * which is why CopyMoveListener receives isMoveEnabled.
     */
    public final void showCopyMoveDialog(Uri srcUri, MxFile[] selectedFiles, Uri destinationUri, String destinationName,
            String[] dirRestrictions) {
        Set<FileSystem.Capability> srcCaps = this.getEngine().getCapabilities(srcUri);
        boolean srcCanDelete = srcCaps.contains(FileSystem.Capability.DELETE);
        String[] restrictions = dirRestrictions == null ? findRestrictions(destinationUri) : dirRestrictions;

        boolean isMoveEnabled = canMoveOrCopyFrom(selectedFiles,
                getEngine().isRemoteFs(srcUri),
                destinationUri, restrictions, getEngine()) & srcCanDelete & !isRecentFolder();

        final ArrayList<String> optionsList = new ArrayList<String>();

        optionsList.add(this.getString(ResourceHelper.getStringId("copy_move_cancel_dlg_copy"), destinationName));
        if (isMoveEnabled) {
            optionsList.add(this.getString(ResourceHelper.getStringId("copy_move_cancel_dlg_move"), destinationName));
        }

        optionsList.add(this.getString(ResourceHelper.getStringId("cancel")));
        final String[] options = optionsList.toArray(new String[optionsList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceHelper.getStringId("copy_move_cancel_dlg_action"));
        builder.setItems(options, new CopyMoveListener(this, isMoveEnabled,
            srcUri, selectedFiles, destinationUri));
        builder.create().show();
    }

    /**
     * Re-roots the current model object in place, shows it as the root panel, highlights the given
     * row and starts a fresh listing through onListingChanged.
     */
    public final void onPathItemSelected(FileSystemInfo locInfo, int beginIndex, FileHorizontalScrollView scrollView) {
        TabletFileListModel model = this.fileListing;
        model.setRootUri(locInfo.m_rootUri);
        model.setRootName(locInfo.getDisplayName(this));
        if (locInfo.m_account != null) {
            model.setRootName(locInfo.m_account.getName());
        }
        scrollView.showRootList(this, model);
        fileListView.selectItem(beginIndex);
        this.onListingChanged(model, null);
    }

    /**
     * In save-as mode, choosing a file copies its name into the save-as field; null or empty names
     * are ignored.
     */
    public final void onFileSelected(MxFile mxFileSelected) {
        // SAVE AS
        if (mxFileSelected != null) {
            String fileName = mxFileSelected.getName();
            if (fileName != null && fileName.length() > 0)
                saveAsController.setSaveAsText(fileName);
        }
    }

    /**
     * Recomputes which selection actions are enabled. Pin needs at least one file, all with
     * supported MIME types, passing canPerformAction(5). Paste needs a clipboard that canPasteAll
     * accepts at this root, an idle and unlocked model, and no undeletable name clash. Example:
     * the clipboard holds only report.doc and the folder has a report.doc without delete
     * permission, so noneConflicting is false and paste is disabled.
     */
    public final void updateSelectionMenu(TabletFileListModel model) {
        MxFile[] selectedFiles = model.getSelectedFiles();
        boolean canRead = canReadAll(selectedFiles);
        boolean pin = false;
        if (selectedFiles != null && selectedFiles.length != 0) {
            pin = true;
            for (MxFile item : selectedFiles) {
                if (!MimeTypes.isSupported(item.getMimeType())) {
                    pin = false;
                    break;
                }
            }
        }

        boolean canPaste = canPasteAll(getClipboard().getFiles(),
                model.getRootUri(), model.getRestrictions(), false, isSearchFolder(), getEngine());
        canPaste = (!model.isLoading() && !model.isLocked()) & canPaste;
        canPaste = noneConflicting(getClipboard().getFiles(), model.getFiles()) & canPaste;
        boolean canCut = false;
        boolean canCompress = false;

        // An empty selection counts as deletable, so cut then depends only on canReadAll, which is
        // false for an empty array.
        if (selectedFiles != null) {
            boolean canDelete = selectedFiles.length == 0 || canPerformAction(0, selectedFiles);
            pin &= canPerformAction(5, selectedFiles);

            canCut = canRead && canDelete && !isRecentFolder();
            canPaste = !isRecentFolder() & canPaste;
            canCompress = canRead && !isCurrentWritable() && !isRecentFolder()
                    && !model.isLoading() && !model.isLocked() && !isSearchFolder();
        }

        // A LocalFileSystem with mount state set disables paste and compress at this root.
        FileSystem target = this.getEngine().sourceFromUri(model.getRootUri());
        boolean isClipBoard = false;
        if (target instanceof LocalFileSystem) {
            isClipBoard = ((LocalFileSystem) target).getMountState();
        }
        canPaste &= !(isClipBoard);
        canCompress &= !(isClipBoard);

        // Copy needs only readable files; the other items use the flags computed above.
        if (null != actionBar) {
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_item_copy_multiple_selection"), canRead);
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_item_cut_multiple_selection"), canCut);
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_item_paste"), canPaste);
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_item_compress"), canCompress);
            actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_pin_favorites"), pin);
        }
    }

    /**
     * Makes the model current and requests its children. The engine's cached listing for the root
     * is dropped first so the answer is fresh, and any earlier request is cancelled so its late
     * answer cannot fill this model. The answer comes back through handleResponse or handleError.
     */
    public final void onListingChanged(final TabletFileListModel model, MxFile destinationRef) {
        this.getEngine().clearListingCache(model.getRootUri());

        this.fileListing = model;
        Uri uri = model.getRootUri();

        if (pendingLoad != null) {
            pendingLoad.cancel();
        }
        setActionBarBusy(true);
        pendingLoad = this.getEngine().requestChildren(uri, this);

        // With a destination file, its own addFolder permission decides; otherwise only an exact
        // root match has restrictions, and a folder below a root with none is allowed.
        boolean canCreate = true;
        if (destinationRef != null) {
            canCreate = canCreate && destinationRef.hasPermission(Service.Action.explore_addFolder);
        } else {
            String[] restrs = findRestrictions(this.fileListing.getRootUri());
            if (restrs != null) {
                canCreate = canCreate && MxFile.isAllowed(Service.Action.explore_addFolder, restrs);
            }
        }
        canCreate &= !this.isCurrentReadOnly();
        actionBar.setItemEnabled(ResourceHelper.getMenuItemId("menu_fm_new_folder"), canCreate);

        // With no destination file, canCopyInto receives nulls and checks the current root
        // instead.
        if (ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            Uri targetUri = destinationRef != null ? destinationRef.getUri() : null;
            String[] restrictions = destinationRef != null ? destinationRef.getRestrictions() : null;
            saveAsController.enableSaveButton(canCopyInto(targetUri, restrictions));
        }
    }

    @Override
    public final void handleError(Exception exception) {
        if (exception instanceof MxServerException) {
            MxServerException e = (MxServerException) exception;
            // Server error 1016 closes all panels and falls back to the default file system, and
            // then the general handling below still runs. Error 1057 clears the saved path, ends
            // the busy state, dismisses the progress dialog and returns early.
            if (e.getCode() == 1016) {
                pathScrollView.removePanelsAfter(-1);
                selectDefaultFileSystem();
            }
            else if (e.getCode() == 1057) {
                saveSavedPaths(new ArrayList<Uri>());
                setActionBarBusy(false);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
        }

        if (exception instanceof MxCommException) {
            pathScrollView.removePanelsAfter(-1);
        }

        if (!(exception instanceof CancellationException)) {
            setActionBarTitle("");
            setActionBarBusy(false);

            Logger.getLogger().error(logTag, "Error requesting directory listing", exception);
            pendingLoad = null;

            showFileList(pathScrollView.collectListStates());

            showFolderError(exception);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void handleBrowseToError(Exception exception, Uri uri) {
        if (!(exception instanceof CancellationException)) {
            setActionBarBusy(false);
            Logger.getLogger().error(logTag, "Error in Browse To", exception);

            FileSystemInfo info = getEngine().getFileSystemForUri(uri);
            if (info != null) {
                navigateToUri(info.m_rootUri);
            } else {
                navigateToUri(RecentDocumentsFileSystem.ROOT_URI);
            }
            showFolderError(exception);
        }
    }

    @Override
    public final void handleResponse(Object result) {
        MxFile[] loadedFiles = (MxFile[]) result;
        if (loadedFiles == null) {
            runOnUiThread(new UiRunnable(this));
        }

        if (isRecentFolder() && appNameIndex == 5 && loadedFiles != null && loadedFiles.length > 20) {
            MxFile[] limitedFileList = new MxFile[20];
            System.arraycopy(loadedFiles, 0, limitedFileList, 0, 20);
            loadedFiles = limitedFileList;
        }

        ArrayList<MxFile> files = new ArrayList<MxFile>();
        if (loadedFiles != null) {
            for (int i = 0, len = loadedFiles.length; i < len; i++) {
                MxFile file = loadedFiles[i];

                // Folders are always kept, and outside save-as so are file-scheme entries on
                // external storage; other files must pass the MIME filter. Example: filter
                // application/pdf on [folder, a.pdf, b.txt] keeps the folder and a.pdf.
                if (file.isFolder()
                        || (!ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())
                            && UriUtils.isExternalStorage(file.getUri())
                            && file.getUri().getScheme().equals("file"))
                        || mimeFilter == null || mimeFilter.accept(file.getMimeType())) {
                    files.add(file);
                }
            }
        }
        this.fileListing.setFiles(files.toArray(new MxFile[files.size()]));
        setActionBarBusy(false);

        if (this.fileListing.getFiles().length == 0) {
            this.pathScrollView.showEmptyText();
        }
        this.updateSelectionMenu(this.fileListing);

        pathScrollView.requestLayout();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onSaveNameChosen(String saveAsFileName) {
        String mimetype = getIntent().getStringExtra("com.lormelio.android.DestinationMimeType");

        if (pathScrollView.getListModel() != null) {
            SaveFileAsActivity.start(this, pathScrollView.getListModel().getRootUri(),
                getIntent().getStringExtra("com.lormelio.android.SourceUri"),
                saveAsFileName, mimetype,
                getIntent().getIntExtra("com.lormelio.mx.cookie", -1));
            saveAsStarted = true;
        }
    }

    @Override
    public final void handleFullPathResult(ArrayList uriList) { runOnUiThread(new ListUpdateRunnable(this, uriList)); }

    @Override
    public final void handleBrowseToResult(ArrayList paths, Uri newCurrentUri) {
        this.showFileList(paths);
        currentUri = newCurrentUri;
    }

    /**
     * Turns the progress indicator and the busy state on or off together; actionBar must be
     * non-null.
     */
    public final void setActionBarBusy(boolean isBusy) {
        actionBar.setProgressVisible(isBusy);
        actionBar.setBusy(isBusy);
    }

    public final void pickFiles(MxFile[] pickedFiles) { PickActivity.start(this, pickedFiles); }

    /**
     * Starts the folder browser with request code 37; onActivityResult reads the same
     * Restrictions, Files and SrcUri extras back. The destination URI is passed under the
     * SourceUri key.
     */
    public final void openFileBrowser(MxFile[] files, Uri srcUri, FileSystemInfo destFileInfo, Uri destUri) {
        Intent intent = new Intent(this, FileBrowserListActivity.class);
        intent.setData(destFileInfo.m_rootUri);
        intent.putExtra("com.lormelio.android.Restrictions", destFileInfo.getRestrictions());
        intent.putExtra("com.lormelio.android.Files",
                new ArrayList<MxFile>(Arrays.asList(files)));
        intent.putExtra("com.lormelio.android.SrcUri", srcUri);
        intent.putExtra("com.lormelio.android.SourceUri", destUri);
        intent.putExtra("name", destFileInfo.m_name);

        this.startActivityForResult(intent, 37);
    }

    @Override
    public final boolean canConfirm() {
        BaseTabletFileListModel model = pathScrollView.getListModel();
        return model != null && model instanceof TabletFileListModel ? canCopyInto(model.getRootUri(),
                        ((TabletFileListModel) model).getRestrictions()) : canCopyInto((Uri) null, (String[]) null);
    }

    /**
     * Reads the mount flag of the root at that row; false when the adapter is not a
     * FileSystemListAdapter.
     */
    public final boolean isMountedReadOnly(int selectedItemPosition) {
        ListAdapter adapter = fileListView.getAdapter();
        return adapter instanceof FileSystemListAdapter ? ((FileSystemInfo) adapter.getItem(selectedItemPosition)).m_mountState : false;
    }

    @Override
    public final boolean canPerformAction(int action, Object target) {
        boolean res = false;
        if (!ExternalFilesAction.isInPickActionMode(this.getIntent()) && !ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {

            if (target instanceof FileSystemInfo) {
                switch (action) {
                    case 0:
                    case 2: // rename
                        res = ((FileSystemInfo) target).m_account != null;
                        break;
                }
            } else if (target instanceof MxFile[]) {
                MxFile[] files = (MxFile[]) target;
                res = true;
                for (MxFile file : files) {
                    // Each file restarts from the virtual-URI test, which is why the loop must
                    // stop on the first false.
                    res = !UriUtils.isVirtual(file.getUri());

                    switch (action) {
                        case 0: {
                            // In the recent-documents folder, delete skips the DELETE capability
                            // test; every file still needs delete permission and a current root
                            // that is not mount-flagged, so currentInfo must be set.
                            res = (isRecentFolder() || this.getEngine().getCapabilities(file.getUri()).contains(FileSystem.Capability.DELETE)) & res;
                            res = file.hasPermission(Service.Action.explore_delete) & res & !currentInfo.m_mountState;
                            break;
                        }
                        case 1: // share
                            res = res && !file.isFolder();
                            res = res && file.hasPermission(Service.Action.explore_read);
                            res = res && MimeTypes.isSupported(file.getMimeType());
                            break;
                        case 3: // print
                            res = !file.isFolder();
                            res = res && file.hasPermission(Service.Action.explore_read);
                            res = res && MimeTypes.isSupported(file.getMimeType());
                            break;
                        case 2: // rename
                            // Rename needs exactly one file, outside the recent-documents folder,
                            // with rename permission.
                            res = res && files.length == 1;
                            res = res && !isRecentFolder();
                            res = file.hasPermission(Service.Action.explore_rename) & res & !currentInfo.m_mountState;
                            break;
                        case 5: // pin to favorites
                            res = res && (!file.isFolder());
                            break;
                    }

                    if (!res) {
                        break;
                    }
                }

            }
        }
        return res;
    }

    /**
     * Local targets report their mount state, the recent-documents file system is always
     * read-only, and any other target is not. For local targets the debug lines read currentInfo,
     * so it must be set.
     */
    public final boolean isReadOnlyTarget(Uri destinationUri) {
        boolean res = false;

        FileSystem fileSystem = getEngine().sourceFromUri(destinationUri);
        if (fileSystem instanceof LocalFileSystem) {
            Logger.getLogger().debug("isTargetFileSystemReadOnly", "*************** Target = " + destinationUri + "  " + ((LocalFileSystem) fileSystem).getMountState());
            Logger.getLogger().debug("mSelectedFileSystem", "*************** " + currentInfo.getDisplayName(this.getApplicationContext()) + "  " + currentInfo.m_mountState);
            res = ((LocalFileSystem) fileSystem).getMountState();
        } else if (fileSystem instanceof RecentDocumentsFileSystem) {
            res = true;
        }
        return res;
    }

    /**
     * Restrictions are looked up by exact root match when the caller has none.
     */
    public final boolean canPaste(MxFile[] srcs, Uri destinationUri, String[] dirRestrictions) {
        return canPasteAll(srcs, destinationUri, dirRestrictions == null ? findRestrictions(destinationUri) : dirRestrictions,
                isRecentFolder(), isSearchFolder(), getEngine());
    }

    /**
     * Checks pasting into a destination folder with that folder's own restrictions.
     */
    public final boolean canMoveTo(MxFile[] srcs, MxFile destinationRef) {
        return canPasteAll(srcs, destinationRef.getUri(), destinationRef.getRestrictions(), isRecentFolder(), isSearchFolder(), getEngine());
    }

    @Override
    public final void onFolderEmpty() {
        updateMenuIfIdle(false);
    }

    @Override
    public final void onUriUpdated(Uri currentUri) {
        this.loadFileSystems(true);
        if (currentInfo != null) {
            navigateToUri(currentInfo.m_rootUri);
        }
    }

    /**
     * Request code 14 brings the result back to onActivityResult, which clears the selection.
     */
    public final void openFile(MxFile url) {
        OpenActivity.open(this, url,
                getIntent().getStringExtra("com.lormelio.android.UpdatesURL"),
                14);
    }

    @Override
    public final void handleFullPathError(Exception exception) {
        if (!(exception instanceof CancellationException)) {
            Logger.getLogger().error(logTag, "Error requesting directory listing", exception);
            pendingLoad = null;
            fileListing.setFiles(new MxFile[0]);
        }
        currentUri = null;
    }

    /**
     * Writes the URIs as an ArrayList of strings, the format loadSavedPaths reads back. Opening
     * the output stream truncates the old file; an I/O failure is only logged.
     */
    public final void saveSavedPaths(ArrayList<Uri> pathsToSave) {
        ObjectOutputStream oos = null;

        try {
            BufferedOutputStream bos =
                new BufferedOutputStream(new FileOutputStream(pathFile), 8096);
            oos = new ObjectOutputStream(bos);

            ArrayList<String> uriList = new ArrayList<String>(pathsToSave.size());
            for (Uri uri : pathsToSave) {
                uriList.add(uri.toString());
            }

            oos.writeObject(uriList);
        } catch (IOException e) {
            Logger.getLogger().error(logTag, "Could not store the last path.", e);
        } finally {
            StreamUtils.closeQuietly(oos);
        }
    }

    /**
     * With a current root, its mount flag decides. Without one, the saved lastPathUri is checked
     * against each root, and the result is true if it lies within one whose mount flag is set.
     */
    public final boolean isCurrentReadOnly() {
        boolean currentReadOnly = false;

        if (currentInfo != null) {
            currentReadOnly = currentInfo.m_mountState;
        } else if (currentInfo == null && fileListView != null) {
            FileSystemInfo[] infos = ((FileSystemListAdapter) fileListView.getAdapter()).getFileSystems();

            for (FileSystemInfo fileSystemInfo : infos) {
                if (IntentUtils.isWithin(lastPathUri, fileSystemInfo.m_rootUri) && fileSystemInfo.m_mountState) {
                    currentReadOnly = true;
                    break;
                }
            }
        }

        return currentReadOnly;
    }

    @Override
    public final void onReloadRequested() {
        updateMenuIfIdle(true);
    }

    /**
     * Pastes the clipboard into a folder, passing null restrictions.
     */
    public final void pasteTo(Uri targetFolderUri) {
        PasteActivity.start(this, targetFolderUri, null);
    }

    public final boolean isRecentFolder() {
        return (currentInfo != null) ? RecentDocumentsFileSystem.isRecentDocumentsFolder(currentInfo.m_rootUri) : false;
    }

    /**
     * Only in save-as mode, where the save-as field exists in the action bar.
     */
    public final void focusSaveAsField() {
        if (ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            NonExctractableEditText editField = (NonExctractableEditText) actionBar.findViewById(ResourceHelper.getViewId("dlg_saveas_edit_field"));
            editField.setFocusable(true);
            editField.requestFocus();
        }
    }

    public final void setCurrentUri(Uri currentUri) {
        this.currentUri = currentUri;
    }

    public final boolean isSearchFolder() {
        return currentInfo != null && SearchResultFileSystem.isSearchResultsFolder(currentInfo.m_rootUri);
    }

    public final boolean isTablet() {
        return DeviceFeatures.isTablet;
    }

    /**
     * Local file systems get the breadcrumb from buildPathLabel; if building it throws, or for any
     * other file system, the panel's root name is shown.
     */
    public final void refreshPathLabel() {
        if (pathScrollView != null) {
            BaseTabletFileListModel listModel = pathScrollView.getListModel();
            if (this.getEngine().sourceFromUri(listModel.getRootUri()) instanceof LocalFileSystem) {
                try {
                    setActionBarTitle(this.buildPathLabel(listModel));
                    return;
                } catch (Exception ignored) {
                }
            }
            setActionBarTitle(listModel.getRootName());
        }
    }

    public final boolean isPickMode() {
        return ExternalFilesAction.isInPickActionMode(this.getIntent());
    }

    public final boolean isSaveAsMode() {
        return ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent());
    }

    /**
     * True only outside pick, save-as and search results, and only when DeviceFeatures.isTablet is
     * false.
     */
    public final boolean isNormalBrowse() {
        return !ExternalFilesAction.isInPickActionMode(this.getIntent()) && !ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent()) && !isSearchFolder()
            && !isTablet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        saveAsStarted = false;
        if (saveAsController != null) {
            saveAsController.hideSoftKeyboard();
        }

        switch (requestCode) {
            case 39:
            {
                break;
            }
            case 5:
                // RESULT_OK finishes this activity with RESULT_OK; anything else leaves it open.
                if (resultCode != RESULT_OK)
                    break;

                setResult(RESULT_OK);
                finish();

                break;
            case 4: {
                if (resultCode != RESULT_OK) {
                    break;
                }
                setResult(resultCode, data);
                finish();

                break;
            }
            case 1: {
                // Result codes RESULT_OK and 2 are passed on and finish the activity; a cancel
                // restores the save-as file name.
                if (resultCode == RESULT_OK || resultCode == 2) {
                    setResult(resultCode, data);
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (saveAsController != null)
                        saveAsController.resetFileName(data);
                }
                break;
            }
            case 12: {
                // Only an OK result that carries data is passed on; a cancel restores the save-as
                // file name.
                if (resultCode == RESULT_OK && data != null) {
                    setResult(resultCode, data);
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (saveAsController != null)
                        saveAsController.resetFileName(data);
                }
                break;
            }

            case 3: {
                showMarketing();
                break;
            }
            case 35: {
                updateActionBar();
                break;
            }

            // A cancelled document brings the marketing panels back outside search results, and
            // the panel selection is cleared either way.
            case 14: { // back from an opened document
                if (resultCode == Activity.RESULT_CANCELED && !isSearchFolder()) {
                    showMarketing();
                }

                BaseTabletFileListModel model = pathScrollView.getListModel();
                if (model instanceof TabletFileListModel) {
                    ((TabletFileListModel) model).clearSelection();
                }
                break;
            }

            case 34: {
                BaseTabletFileListModel model = pathScrollView.getListModel();
                if (model instanceof TabletFileListModel) {
                    ((TabletFileListModel) model).clearSelection();
                    this.updateSelectionMenu((TabletFileListModel) model);
                }
                break;
            }

            // After the repository list returns RESULT_OK, sources are refreshed and the root list
            // rebuilt so a new root appears, then the current root is re-opened.
            case 31: {
                if (resultCode == RESULT_OK) {
                    this.refreshCache();
                    loadFileSystems(true);
                    if (currentInfo != null) {
                        navigateToUri(currentInfo.m_rootUri);
                    }
                }
                break;
            }

            case 32: {
                marketingViewHolder.setVisibility(View.GONE);
                marketingDrawer.setVisibility(View.GONE);
                if (marketingView != null) {
                    marketingView.setup(this);
                }

                // Result 1 with non-empty tablet_search_text starts a search; results 2 and
                // RESULT_CANCELED show the marketing panels. These cases return before isStartup
                // is cleared.
                if (resultCode == 1) {
                    String mSearchText = "";
                    if (data != null) {
                        mSearchText = data.getStringExtra("tablet_search_text");
                    }
                    if (mSearchText.length() > 0) {
                        startSearch(mSearchText);
                    }
                    return;
                } else if (resultCode == 2 || resultCode == RESULT_CANCELED) {
                    showMarketing();
                    return;
                }
                break;
            }

            case 11: {
                // Each removed file is reported through IntentUtils; in search results the removed
                // files are taken out of the shown list by equality, and the panel is rebuilt.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<MxFile> files =
                        (ArrayList<MxFile>) data.getSerializableExtra("files");
                    if (files != null) {
                        for (MxFile file : files) {
                            IntentUtils.onFileRemoved(getBaseContext(), file.getUri());
                        }
                    }

                    if (isSearchFolder() && pathScrollView.getSearcher() != null) {
                        MxFile[] results = pathScrollView.getSearcher().getResults();

                        ArrayList<MxFile> deletedFiles =
                            (ArrayList<MxFile>) data.getSerializableExtra("files");
                        ArrayList<MxFile> remainingResults = new ArrayList<MxFile>(Arrays.asList(results));

                        remainingResults.removeAll(deletedFiles);
                        showSelection(remainingResults);
                    }
                }
                showMarketing();

                break;
            }

            case 2:
                showMarketing();
                // After a rename, the old URI is dropped from recent documents, and in search
                // results the old entry is replaced by the new file in place before the panel is
                // rebuilt.
                if (resultCode == Activity.RESULT_OK) {
                    MxFile oldFile = (MxFile) data.getSerializableExtra("oldFile");
                    if (oldFile != null) {
                        getRecentFiles().remove(oldFile.getUri());
                        IntentUtils.onFileRemoved(getBaseContext(), oldFile.getUri());
                    }
                    if (isSearchFolder() && pathScrollView.getSearcher() != null) {
                        MxFile[] modifiedFiles = pathScrollView.getSearcher().getResults();
                        MxFile oldFile2 = (MxFile) data.getSerializableExtra("oldFile");
                        MxFile newFile = (MxFile) data.getSerializableExtra("newFile");
                        for (int i = 0; i < modifiedFiles.length; i++) {
                            if (modifiedFiles[i].equals(oldFile2)) {
                                modifiedFiles[i] = newFile;
                                break;
                            }
                        }
                        ArrayList<MxFile> updatedResults = new ArrayList<MxFile>(Arrays.asList(modifiedFiles));
                        showSelection(updatedResults);
                    }
                }
                break;
            case 6: {
                if (resultCode == RESULT_OK && data != null) {
                    FileListModel.SortBy order = (FileListModel.SortBy) data
                            .getSerializableExtra("sort_order");

                    // The chosen order is applied to every open panel.
                    pathScrollView.sortAllLists(order);
                }
                break;
            }
            case 10: {
                // The cut flag defaults to the clipboard's own state; only after a cut are the
                // files dropped from recent documents and reported as removed.
                if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("cut", this.getClipboard().isCutting())) {
                    ArrayList<MxFile> files =
                        (ArrayList<MxFile>) data.getSerializableExtra("com.lormelio.android.Files");

                    if (files != null && files.size() > 0) {
                        for (MxFile file : files) {
                            getRecentFiles().remove(file.getUri());
                            IntentUtils.onFileRemoved(getBaseContext(), file.getUri());
                        }
                    }
                }
                break;
            }

            case 37: {
                // Result 40 shows the returned error message, if any, and returns. Otherwise 8
                // copies and 9 cuts the files onto the clipboard and pastes them to the chosen
                // folder; any other code only shows the marketing panels. No data also returns
                // early.
                if (resultCode == 40) { // error
                    String errMsg = data.getStringExtra("com.lormelio.android.ErrorMsg");
                    if (errMsg != null) {
                        ErrorHandler.showErrorDialog(this, errMsg, null);
                    }
                    return;
                } else if (data != null) {
                    Uri destUri = data.getData();
                    Serializable restrictions = data.getSerializableExtra("com.lormelio.android.Restrictions");
                    String[] dirR = restrictions != null ? (String[]) restrictions : null;

                    Parcelable curUri = data.getParcelableExtra("com.lormelio.android.SrcUri");

                    ArrayList<MxFile> files = (ArrayList<MxFile>) data.getSerializableExtra("com.lormelio.android.Files");

                    if (curUri != null && files != null) {
                        Uri srcUri = (Uri) curUri;
                        MxFile[] mxFiles = files.toArray(new MxFile[files.size()]);

                        if (resultCode == 8) {
                            getClipboard().copy(srcUri, mxFiles);
                            PasteActivity.start(this, destUri, dirR);
                        } else if (resultCode == 9) {
                            getClipboard().cut(srcUri, mxFiles);
                            PasteActivity.start(this, destUri, dirR);
                        }
                    }
                    showMarketing();
                    break;
                }
                return;
            }

            default: {
                Logger.getLogger().debug(logTag, "Got unhandled activity result. requestCode=" + requestCode);
                break;
            }
        }

        isStartup = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateRootLayoutWidth();
        pathScrollView.updatePanelWidths();
        if (marketingView != null) {
            marketingView.setup(this);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FeatureFlags.init(this);

        Intent intent = this.getIntent();

        appNameIndex = intent.getIntExtra("app_name_index", -1);
        searchText = intent.getStringExtra("tablet_search_text");

        String typeMime = this.getIntent().getType();
        ArrayList<String> mimeTypes = null;
        if (typeMime != null) {
            mimeTypes = new ArrayList<String>();
            mimeTypes.add(typeMime);
        }
        if (this.getIntent().hasExtra("filter")) {
            if (mimeTypes == null) {
                mimeTypes = new ArrayList<String>();
            }
            for (String type : this.getIntent().getStringArrayExtra("filter")) {
                if (type.equals("*")) {
                    mimeTypes.add("*/*");
                } else {
                    String lowerMimeType = type.startsWith(".") ? type.substring(1, type.length()) : type;
                    String extensionType = MimeTypes.getMimeTypeForExtension(lowerMimeType);
                    if (extensionType != null) {
                        mimeTypes.add(extensionType);
                    }
                }
            }
        }

        mimeFilter = mimeTypes == null ?
            new MimeTypeFilter(null) : new MimeTypeFilter(mimeTypes.toArray(new String[mimeTypes.size()]));

        // Cleared again by onActivityResult.
        isStartup = true;

        this.setContentView(ResourceHelper.getLayoutId("tbl_file_manager"));

        View root = findViewById(ResourceHelper.getViewId("coverflow_panel"));
        if (root != null) {
            root.setVisibility(View.GONE);
        }

        View footerLayout = findViewById(ResourceHelper.getViewId("buttons_area"));
        if (footerLayout != null) {
            footerLayout.setVisibility(View.GONE);
        }

        // The action bar starts hidden with the app-name title, and its items are set for the
        // initial mode.
        actionBar = (QOStaticActionBar) this.findViewById(ResourceHelper.getViewId("static_action_bar"));
        if (actionBar != null) {
            actionBar.setHideCallback((HideCallback) this);
            actionBar.setVisibility(View.GONE);
            actionBar.setTitle(this.getString(ResourceHelper.getStringId("app_name1")));

            updateActionBar();
        }

        updateRootLayoutWidth();

        File filesDir = getFilesDir();
        pathFile = new File(filesDir, "path.ser");

        // An empty file is created when none exists; loadSavedPaths cannot read it, deletes it and
        // returns no paths, so the first resume opens the default root.
        try {
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        pathScrollView = (FileHorizontalScrollView) findViewById(ResourceHelper.getViewId("file_scroll"));

        actionsView = (ActionsView) findViewById(ResourceHelper.getViewId("actions_view"));
        fileListView = (DnDListView) findViewById(ResourceHelper.getViewId("list"));
        fileListView.initialize();
        fileListView.setSelectable(true);
        fileListView.setDragTarget((DragTarget) null);
        fileListView.setActionsView(actionsView);

        marketingViewHolder = (LinearLayout) findViewById(ResourceHelper.getViewId("marketing_view_holder"));
        marketingView = (TabletMarketingView) findViewById(ResourceHelper.getViewId("tablet_marketing_view"));
        if (marketingView != null) {
            marketingView.setup(this);
        }

        marketingDrawer = (TabletMarketingSlidingDrawer) findViewById(ResourceHelper.getViewId("market_sliding_drawer"));
        marketingToolbar = (TabletMarketingToolbar) findViewById(ResourceHelper.getViewId("tablet_market_toolbar_view"));
        storageViewHolder = (LinearLayout) findViewById(ResourceHelper.getViewId("storage_view_holder"));

        if (marketingDrawer != null) {
            marketingDrawer.setToolbar(marketingToolbar);
            marketingDrawer.setListView(fileListView);
            marketingDrawer.setPanel(storageViewHolder);

            if (PreferenceUtils.getBooleanPref(this, TabletMarketingSlidingDrawer.marketingDrawerOpenedKey)) {
                marketingDrawer.animateOpen();
            }
        }

        // The root list must be filled before row 0 is read just below; no layout animation is
        // used on this first load.
        loadFileSystems(false);

        FileListModel.MultiselectMode mode = FileListModel.MultiselectMode.MULTISELECT_NONE;
        FileListModel.SortBy sortBy = getSortOrder();
        Uri rootUri = this.getFirstItem().m_rootUri;
        String rootUriTitle = this.getFirstItem().getDisplayName(this);
        this.getEngine().getCapabilities(this.getFirstItem().m_rootUri);
        // The first model points at the first root; onResume chooses the root actually shown.
        this.fileListing = new TabletFileListModel(mode, sortBy, rootUri, rootUriTitle);

        fileListView.setItemClickListener(new ListItemClickListener(this));

        // Registered here and removed in onDestroy.
        StorageManager.getInstance((Context) this).addListener((AccountChangeListener) this);

        // Save-as mode puts the save-as field and buttons into the action bar's search area, hides
        // the marketing panels, and creates the only SaveFileAsHelper.
        if (ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            actionBar.findViewById(ResourceHelper.getViewId("search_content")).setVisibility(View.VISIBLE);
            actionBar.findViewById(ResourceHelper.getViewId("tracks")).setVisibility(View.GONE);

            marketingViewHolder.setVisibility(View.GONE);
            marketingDrawer.setVisibility(View.GONE);

            View saveAsView = View.inflate(this, ResourceHelper.getLayoutId("tbl_tb_saveas"), null);
            ViewGroup layout = (ViewGroup) actionBar.findViewById(ResourceHelper.getViewId("search_content"));
            layout.addView(saveAsView);

            SaveClickListener saveListener = new SaveClickListener(this);
            CancelClickListener3 dismissListener = new CancelClickListener3(this);
            EditText input = (EditText) actionBar.findViewById(ResourceHelper.getViewId("dlg_saveas_edit_field"));
            View saveButton = actionBar.findViewById(ResourceHelper.getViewId("save_btn"));
            View cancelButton = actionBar.findViewById(ResourceHelper.getViewId("cancel_btn"));

            saveAsController = new SaveFileAsHelper(this, saveListener, dismissListener, intent,
                this, true, input, saveButton, cancelButton);
        }

        // A search text passed in the intent starts a search at once.
        if (hasSearchText()) {
            startSearch(searchText);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        this.releaseLoaders();
        clearRecentSortPref();

        StorageManager.getInstance((Context) this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (actionBar != null && actionBar.isSubToolbarShowing()) {
                    actionBar.hideSubToolbar();
                    res = true;
                    break;
                }
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ResourceHelper.getMenuItemId("check_for_updates") == item.getItemId()) {
            UpdateChecker.checkForUpdates(null, this, false);
        }
        if (ResourceHelper.getMenuItemId("menu_item_file_sort") == item.getItemId()) {
            Intent intent = new Intent(this.getBaseContext(), TableSortFilesActivity.class);
            intent.putExtra("sort_order", this.getSortOrder());
            intent.putExtra("is_recent_docs_folder", this.isRecentFolder());
            this.startActivityForResult(intent, 6);
        }
        if (ResourceHelper.getMenuItemId("menu_item_about") == item.getItemId()) {
            android.app.Dialog dialog =
                ExternalFilesAction.createAboutDialog(this, getIntent());
            dialog.show();
        }
        return true;
    }

    @Override
    protected void onPause() {
        Uri firstVisibleUri = null;
        if (pathScrollView.getListModel() != null) {
            if (pathScrollView.getListModel() instanceof TabletFileListModel) {
                TabletFileListModel model = (TabletFileListModel) pathScrollView.getListModel();
                MxFile[] files = model.getSelectedFiles();
                if (files != null && files.length > 0) {
                    firstVisibleUri = files[0].getUri();
                }
            }
        }

        if (!isSearchFolder() && !isRecentFolder() && !ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            ArrayList<Uri> paths = pathScrollView.collectListStates();
            if (firstVisibleUri != null) {
                paths.add(firstVisibleUri);
            } else {
                paths.add(Uri.EMPTY);
            }
            saveSavedPaths(paths);
        } else if (!ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            saveSavedPaths(new ArrayList<Uri>());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ExternalFilesAction.isInPickActionMode(this.getIntent())) {
            marketingViewHolder.setVisibility(View.GONE);
            marketingDrawer.setVisibility(View.GONE);
        }

        if (isRecentFolder() || isSearchFolder()) {
            if (isRecentFolder()) {
                this.switchToInfo(currentInfo);
            }
        } else {
            ArrayList<Uri> paths = loadSavedPaths();
            if (paths.size() == 0) {
                this.selectDefaultFileSystem();
            } else {
                // The first saved entry is kept for isCurrentReadOnly while no root is selected
                // yet.
                lastPathUri = paths.get(0);
                showFileList(paths);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        boolean searchRequested = false;

        if (!ExternalFilesAction.isInPickActionMode(this.getIntent()) && !ExternalFilesAction.isInSaveFileAsActionMode(this.getIntent())) {
            Intent searchHome = new Intent(this.getBaseContext(), TabletSearchHomeActivity.class);
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                searchHome.putExtras(extras);
            }
            this.startActivityForResult(searchHome, 32);

            searchRequested = true;
        }

        return searchRequested;
    }
}
