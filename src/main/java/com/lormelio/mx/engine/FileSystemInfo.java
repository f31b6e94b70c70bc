/*
 * Describes one file system for the storage list: either a name text or a name resource, an icon
 * resource, the root uri, an optional account and a mount flag. Every public constructor goes
 * through the private one, which derives the sort place from the account and the root uri's
 * scheme. Equality and hashing use only the root uri, so infos made separately for the same root
 * find each other as map keys.
 */
package com.lormelio.mx.engine;

import android.content.Context;
import android.net.Uri;

import com.lormelio.mx.engine.remote.Account;

/**
 * What the storage list shows of one file system: its name (a string resource or a text), icon,
 * root uri, account (remote ones only), whether it is mounted read only, and its place in the
 * list, which follows from its kind.
 */
public class FileSystemInfo {
    /** Places in the storage list, first to last. */
    public static final int CREATE_NEW_DOCUMENT = 0;
    public static final int RECENT_DOCUMENTS = 1;
    public static final int SD_CARD = 2;
    public static final int SEARCH_RESULTS = 3;
    public static final int REMOTE = 4;
    /** Search results are listed before every other file system in the search screen. */
    public static final int SEARCH_SORT_INDEX = -1;

    /**
     * Null when the name comes from m_nameResId; the constructors taking a string store -1 as the
     * resource.
     */
    public final String m_name;
    public final int m_nameResId;
    public final int m_iconResId;
    public final Uri m_rootUri;
    public final Account m_account;
    public final boolean m_mountState;
    /**
     * Derived once in the constructor by sortIndexOf and never changed.
     */
    public final int m_indexToSort;

    public FileSystemInfo(int nameResId, Uri rootUri, Account account) {
        // The constructors without an icon store -1 as the icon and false as the mount state.
        this(null, nameResId, -1, rootUri, account, false);
    }

    public FileSystemInfo(String name, Uri rootUri, Account account) {
        this(name, -1, -1, rootUri, account, false);
    }

    public FileSystemInfo(int nameResId, int iconResId, Uri rootUri, Account account, boolean mountState) {
        this(null, nameResId, iconResId, rootUri, account, mountState);
    }

    public FileSystemInfo(String name, int iconResId, Uri rootUri, Account account, boolean mountState) {
        this(name, -1, iconResId, rootUri, account, mountState);
    }

    private FileSystemInfo(String name, int nameResId, int iconResId, Uri rootUri, Account account, boolean mountState) {
        m_name = name;
        m_nameResId = nameResId;
        m_iconResId = iconResId;
        m_rootUri = rootUri;
        m_account = account;
        m_mountState = mountState;
        m_indexToSort = sortIndexOf(rootUri, account);
    }

    /**
     * An account wins over the scheme, so an info with an account sorts as REMOTE even with a
     * file: root. No root means the create-new-document row, and a scheme other than the three
     * tested, e.g. content, also sorts as REMOTE.
     */
    private static int sortIndexOf(Uri rootUri, Account account) {
        if (account != null)
            return REMOTE;
        if (rootUri == null)
            return CREATE_NEW_DOCUMENT;
        // The schemes of RecentDocumentsFileSystem, SearchResultFileSystem and LocalFileSystem.
        if ("recent".equals(rootUri.getScheme()))
            return RECENT_DOCUMENTS;
        if ("searchrslt".equals(rootUri.getScheme()))
            return SEARCH_RESULTS;
        if ("file".equals(rootUri.getScheme()))
            return SD_CARD;
        return REMOTE;
    }

    /** The name shown for this file system: its text, else its string resource. */
    public String getName(Context context) {
        if (m_name != null)
            return m_name;
        // Resource ids are positive, so the -1 mark gives "" instead of a getString call with -1.
        return m_nameResId > 0 ? context.getString(m_nameResId) : "";
    }

    public String getDisplayName(Context context) {
        return getName(context);
    }

    public int getIconId() {
        return m_iconResId;
    }

    public int getIndexToSort() {
        return m_indexToSort;
    }

    /**
     * Returns the same value as getIndexToSort.
     */
    public int getSortOrder() {
        return m_indexToSort;
    }

    /** The restrictions at the root of the file system: its account's, none for a local one. */
    public String[] getRestrictions() {
        // Null, not an empty array, for a storage without an account.
        return m_account != null ? m_account.getRootRestrictions() : null;
    }

    /** Whether the storage can be used now: a local one while its volume is mounted. */
    public boolean isAvailable() {
        return unnamed.StorageVolume.isAvailable(m_rootUri);
    }

    public boolean isRemoteFs() {
        return m_account != null;
    }

    public boolean isRemote() {
        return isRemoteFs();
    }

    /**
     * Two infos stand for the same file system when their roots are the same: each call of a file
     * system's getInfo makes a new one, and the search screens look results up by it.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FileSystemInfo))
            return false;
        Uri root = ((FileSystemInfo) other).m_rootUri;
        // With a null root only the same instance is equal, so two FakeFileSystemInfo rows never
        // match each other even though both hash to 0.
        return m_rootUri == null ? root == null && other == this : m_rootUri.equals(root);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal roots give equal hashes, and every info without a root shares 0.
        return m_rootUri == null ? 0 : m_rootUri.hashCode();
    }

    /** The "create new document" row of the storage list; it has no file system behind it. */
    public static class FakeFileSystemInfo extends FileSystemInfo {
        public FakeFileSystemInfo() {
            // No root and no account make sortIndexOf return CREATE_NEW_DOCUMENT, so this row
            // sorts first.
            super(null, -1, -1, null, null, false);
        }
    }
}
