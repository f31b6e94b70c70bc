package com.lormelio.mx.tablet;

import android.net.Uri;

import com.lormelio.mx.FileListModel;
import com.lormelio.mx.FileListModel.MultiselectMode;
import com.lormelio.mx.FileListModel.SortBy;
import com.lormelio.mx.engine.ArchiveUtils;
import com.lormelio.mx.engine.MxFile;
import com.lormelio.mx.engine.recentdocs.RecentDocumentsFileSystem;
import com.lormelio.mx.engine.remote.Service;

import java.util.EnumSet;

/**
 * File list model with a root folder, a tracked selection URI and a listener for changes to
 * checked items.
 */
public class TabletFileListModel extends FileListModel implements BaseTabletFileListModel {
    private int openingFolder;
    private String[] restrictions;
    private Uri rootUri;
    private String rootName;
    private Uri trackUri;
    private ItemSelectionListener itemSelectionListener;
    private int highlightPosition = -1;
    private boolean loading = true;
    
    
    public interface ItemSelectionListener {
        void onItemsSelectionChanged(TabletFileListModel model);
    }

    public TabletFileListModel(MultiselectMode multiselectMode, SortBy sortBy) {
        super(multiselectMode, sortBy);

        // -1 is the starting value for openingFolder.
        this.openingFolder = -1;
        // Start with an empty array, not null, so callers can read restrictions before any are
        // set.
        restrictions = new String[0];
    }

    /**
     * The capabilities argument is not stored.
     */
    public TabletFileListModel(MultiselectMode multiselectMode, SortBy sortBy, Uri rootUri, String rootName, EnumSet capabilities) {
        this(multiselectMode, sortBy);
        this.rootUri = rootUri;
        this.rootName = rootName;
    }

    public TabletFileListModel(MultiselectMode multiselectMode, SortBy sortBy, Uri rootUri, String rootName) {
        this(multiselectMode, sortBy);
        this.rootUri = rootUri;
        this.rootName = rootName;
    }

    /**
     * The row marked as the folder a dragged item would open or drop into; -1 for none.
     */
    public int getHighlightPosition() {
        return highlightPosition;
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    /**
     * Whether the folder's files have not come yet: true until the first setFiles.
     */
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setFiles(MxFile[] files) {
        loading = false;
        super.setFiles(files);
    }

    public int getSelectedCount() {
        return getMultipleSelection().size();
    }

    /**
     * Whether the folder's restrictions lock it against writing.
     */
    public boolean isLocked() {
        return MxFile.isAllowed(Service.Action.explore_write_locked, restrictions);
    }

    /**
     * Makes the file the tracked item of this folder.
     */
    public void selectFile(MxFile file) {
        if (file != null) {
            trackUri = file.getUri();
        }
    }

    /**
     * Checks whether the currently selected folder is a zip folder.
     * 
     * @return true if the currently selected folder is a zip folder, false otherwise
     */
    public boolean isZipFolder() {
        return rootUri != null && ArchiveUtils.isArchive(rootUri);
    }

    /**
     * Checks whether the currently selected folder is a recent documents folder.
     * 
     * @return true if the currently selected folder is a recent documents folder, false otherwise
     */
    public boolean isRecentDocumentFolder() {
        return rootUri != null && RecentDocumentsFileSystem.isRecentDocumentsFolder(rootUri);
    }

    /**
     * Checks whether the currently selected folder is inside a zip.
     * 
     * @return true if the currently selected folder is inside a zip, false otherwise
     */
    public boolean isInsideZip() {
        return rootUri != null && ArchiveUtils.isArchiveEntry(rootUri);
    }

    public ItemSelectionListener getItemSelectionListener() {
        return itemSelectionListener;
    }

    public int getOpeningFolder() {
        return openingFolder;
    }

    public String[] getRestrictions() {
        return restrictions;
    }

    public String getRootName() {
        return rootName;
    }

    public Uri getRootUri() {
        return rootUri;
    }

    /**
     * Matches by URI equality, so an equal URI that is a different object is also found. Returns
     * -1 when nothing matches.
     */
    public int getSelPosition() {
        for (int i = 0; i < getFiles().length; i++) {
            if (getFiles()[i].getUri() == trackUri || (trackUri != null && trackUri.equals(getFiles()[i].getUri()))) {
                return i;
            }
        }

        return -1;
    }

    public Uri getTrackUri() {
        return trackUri;
    }

    public boolean isEditingMode() {
        return getMultiselectMode().equals(MultiselectMode.MULTISELECT_ALL);
    }

    @Override
    public void setItemChecked(int position, boolean checked) {
        super.setItemChecked(position, checked);
        if (itemSelectionListener != null) {
            itemSelectionListener.onItemsSelectionChanged(this);
        }
    }

    public void setItemSelectionListener(ItemSelectionListener itemSelectionListener) {
        this.itemSelectionListener = itemSelectionListener;
    }

    public void setOpeningFolder(int openingFolder) {
        this.openingFolder = openingFolder;
    }

    public void setRestrictions(String[] restrictions) {
        this.restrictions = restrictions;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public void setRootUri(Uri rootUri) {
        this.rootUri = rootUri;
    }

    public void setSelPosition(int position) {
        // -1 and the position already selected leave the tracked URI as it is. Any other position
        // must be a valid index into getFiles().
        if (position != getSelPosition() && position != -1) {
            this.trackUri = getFiles()[position].getUri();
        }
    }

    public void setTrackUri(Uri trackUri) {
        this.trackUri = trackUri;
    }

    @Override
    protected void sort() {
        // The recent-documents flag is set before sorting so the superclass sort can take it into
        // account.
        setIsRecentFileList(isRecentDocumentFolder());
        super.sort();
    }

    @Override
    public void toggleItemChecked(int position) {
        super.toggleItemChecked(position);
        // Listeners are told after the superclass has changed the check state, so they see the new
        // selection.
        if (itemSelectionListener != null) {
            itemSelectionListener.onItemsSelectionChanged(this);
        }
    }

    public MxFile[] getSelectedFiles() {
        return getMultipleSelection().toArray(new MxFile[getMultipleSelection().size()]);
    }
}
