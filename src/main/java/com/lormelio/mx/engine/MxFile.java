/*
 * A value type for one listed file or folder, built from a local File, from a content uri another
 * app hands in, or field by field through Builder. Uris are stored as strings and parsed on each
 * getter call, and equality and hashing use only the uri string, so two entries with the same uri
 * count as one file whatever their names or dates. Server restrictions decide through isAllowed
 * which actions are offered. The nested comparators order file lists and fall back to MxCollator
 * on ties.
 */
package com.lormelio.mx.engine;

import android.content.res.Resources;
import android.net.Uri;

import com.lormelio.mx.engine.remote.Service;
import com.qo.android.R;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import unnamed.MimeTypes;

/**
 * One file or folder as the file manager lists it: name, type, uri, parent folder, dates and size.
 * Immutable apart from its multi-select mark; made by the file systems through {@link Builder}.
 * Uris are kept as strings so that lists of files can be serialized.
 */
public class MxFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String mimeType;
    private String uri;
    private String parent;
    private String id;
    private String description;
    private Date created;
    private Date modified;
    private Date lastOpened;
    private Long size;
    private String[] restrictions;
    /**
     * Transient, so deserialized copies come back unmarked; it is the only field that changes
     * after an entry is built.
     */
    private transient boolean marked;

    private MxFile() {
    }

    /** A file or folder on local storage. */
    public MxFile(File file) {
        // Folders get the DIRECTORY type and a null size; files get a type from their name and
        // their length as size.
        this.name = file.getName();
        this.uri = Uri.fromFile(file).toString();
        File parentFile = file.getParentFile();
        // A root has no parent file, so its parent stays null.
        this.parent = parentFile == null ? null : Uri.fromFile(parentFile).toString();
        boolean directory = file.isDirectory();
        this.mimeType = directory ? ExtensionToMimeTypeMap.DIRECTORY : MimeTypes.getMimeType(file.getName());
        // lastModified is 0 for a file that doesn't exist, which gives the epoch rather than null.
        this.modified = new Date(file.lastModified());
        this.size = directory ? null : Long.valueOf(file.length());
    }

    /**
     * A file handed in by another application: its content uri, type and, when known, the uri it
     * came from, whose last segment names it.
     */
    public MxFile(String sourceUri, String mimeType, Uri contentUri) {
        this.uri = contentUri.toString();
        this.mimeType = mimeType;
        // Without a source uri the name comes from the content uri's last segment, and no parent
        // is set.
        Uri source = sourceUri == null ? contentUri : Uri.parse(sourceUri);
        this.name = source.getLastPathSegment();
        String path = source.getPath();
        if (sourceUri != null && path != null && path.lastIndexOf('/') > 0)
            this.parent = source.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build().toString();
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Uri getUri() {
        // The stored string is parsed again on every call.
        return uri == null ? null : Uri.parse(uri);
    }

    public Uri getParentUri() {
        return parent == null ? null : Uri.parse(parent);
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }

    public Date getLastOpened() {
        return lastOpened;
    }

    /** Size in bytes; null for folders and when unknown. */
    public Long getSize() {
        return size;
    }

    /** What a file system needs to write a copy of this file. */
    public FileInfo getInfo() {
        // A null size is passed on as is; FileInfo keeps it.
        return new FileInfo(name, mimeType, modified, size);
    }

    /** Size in bytes; 0 for folders and when unknown. */
    public long getSizeLong() {
        // CompareBySize sorts by this value, so folders tie with zero-length files.
        return size == null ? 0L : size.longValue();
    }

    public String[] getRestrictions() {
        return restrictions;
    }

    public boolean isDirectory() {
        // A folder is recognised only by its type string, so an entry made with Builder is a
        // folder only when its type is set to DIRECTORY.
        return ExtensionToMimeTypeMap.DIRECTORY.equals(mimeType);
    }

    public boolean isFolder() {
        return isDirectory();
    }

    /** The extension of the name, without its dot; "" when it has none. */
    public String getExtension() {
        return MimeTypes.getExtension(name);
    }

    /** The local file behind a file: uri, or null for any other uri. */
    public File getFile() {
        Uri u = getUri();
        // Content and remote uris give null, so callers must handle files that aren't local.
        return (u != null && "file".equals(u.getScheme())) ? new File(u.getPath()) : null;
    }

    public boolean getMarked() {
        return marked;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        // Used for multi-select; the mark takes no part in equals, hashCode or serialization.
        this.marked = marked;
    }

    public boolean supportsAction(Service.Action action) {
        // Same test as hasPermission: this item's restrictions go through isAllowed.
        return isAllowed(action, restrictions);
    }

    public boolean hasRestriction(String restriction) {
        return hasRestriction(restriction, restrictions);
    }

    /** Whether an action is allowed: any action when no list is given, else the ones listed. */
    public static boolean supportsAction(Service.Action action, String[] allowedActions) {
        // This static overload takes a list of allowed action names, the opposite sense to the
        // instance method's restrictions: a null list allows everything, an empty list allows
        // nothing.
        return allowedActions == null || Arrays.asList(allowedActions).contains(action.name());
    }

    /** Whether the item's restrictions leave the action allowed. */
    public boolean hasPermission(Service.Action action) {
        return isAllowed(action, restrictions);
    }

    /**
     * Whether restrictions (strings that forbid actions, such as "no_write") allow the action.
     * explore_write_locked is the folder's lock, which its restriction "write_locked" sets: it
     * holds where that string stands.
     */
    public static boolean isAllowed(Service.Action action, String[] restrictions) {
        // For explore_write_locked the test is inverted, true only when its restriction is
        // present; every other action is allowed only when its restriction is absent, so with null
        // restrictions all actions but this one are allowed.
        if (action == Service.Action.explore_write_locked) {
            return hasRestriction(action.getRestriction(), restrictions);
        }
        return !hasRestriction(action.getRestriction(), restrictions);
    }

    public static boolean hasRestriction(String restriction, String[] restrictions) {
        // Null means no restrictions; the match is exact and case-sensitive.
        return restrictions != null && Arrays.asList(restrictions).contains(restriction);
    }

    /** Splits a comma separated list as the server sends it. */
    public static String[] restrictionsFromString(String restrictions) {
        // Null or blank input gives an empty array, not null, and " a , b" gives {"a", "b"};
        // hasRestriction treats the empty array like null.
        if (restrictions == null || restrictions.trim().length() == 0)
            return new String[0];
        String[] parts = restrictions.split(",");
        for (int i = 0; i < parts.length; i++)
            parts[i] = parts[i].trim();
        return parts;
    }

    /** The SD card folder that some devices mount inside internal storage (…/external_sd). */
    public static boolean isSamsungExternalSdMountFolder(MxFile file) {
        Uri u = file.getUri();
        // Trailing slashes are removed before the suffix test, so /mnt/sdcard/external_sd/
        // matches; the entry must also be a folder with a file: uri.
        return file.isDirectory() && u != null && "file".equals(u.getScheme()) && u.getPath() != null
                && u.getPath().replaceAll("/+$", "").endsWith("/external_sd");
    }

    /** A byte count in B, KB, MB or GB, with one decimal above bytes. */
    public static String getSizeString(long size, Resources resources) {
        // Units step by 1024: 1536 bytes gives 1.5 KB and 1048576 gives 1.0 MB. Below 1024 the
        // exact count is shown with no decimals.
        if (size < 1024)
            return resources.getString(R.string.bytes, String.valueOf(size));
        double value = size / 1024.0;
        int unit = R.string.kilobytes;
        if (value >= 1024) {
            value /= 1024;
            unit = R.string.megabytes;
        }
        if (value >= 1024) {
            value /= 1024;
            unit = R.string.gigabytes;
        }
        // String.format uses the default locale, so the decimal separator follows the device's
        // language.
        return resources.getString(unit, String.format("%.1f", value));
    }

    /** This file's size as the lists show it. */
    public String getSizeString(Resources resources) {
        return getSizeString(getSizeLong(), resources);
    }

    public String getModifiedString(DateFormat dateFormat, DateFormat timeFormat) {
        return dateString(modified, dateFormat, timeFormat);
    }

    public String getLastOpenedString(DateFormat dateFormat, DateFormat timeFormat) {
        return dateString(lastOpened, dateFormat, timeFormat);
    }

    private static String dateString(Date date, DateFormat dateFormat, DateFormat timeFormat) {
        if (date == null)
            return "";
        // Date and time are formatted separately and joined with a space; a null date gives "".
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }

    @Override
    public boolean equals(Object o) {
        // Uri strings are compared as stored, so uris that differ only in encoding or a trailing
        // slash count as different files.
        return o instanceof MxFile && uri != null && uri.equals(((MxFile) o).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public String toString() {
        return name + " <" + uri + ">";
    }

    /** Makes an MxFile field by field, or a changed copy of another. */
    public static class Builder {
        /**
         * The entry under construction; every setter writes straight into it.
         */
        private final MxFile file = new MxFile();

        public Builder() {
        }

        /**
         * Copies every field except the mark; the restrictions array itself is shared with the
         * other file, not duplicated.
         */
        public Builder(MxFile other) {
            file.name = other.name;
            file.mimeType = other.mimeType;
            file.uri = other.uri;
            file.parent = other.parent;
            file.id = other.id;
            file.description = other.description;
            file.created = other.created;
            file.modified = other.modified;
            file.lastOpened = other.lastOpened;
            file.size = other.size;
            file.restrictions = other.restrictions;
        }

        public Builder setName(String name) {
            file.name = name;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            file.mimeType = mimeType;
            return this;
        }

        public Builder setUri(Uri uri) {
            file.uri = uri == null ? null : uri.toString();
            return this;
        }

        public Builder setParent(Uri parent) {
            file.parent = parent == null ? null : parent.toString();
            return this;
        }

        public Builder setId(String id) {
            file.id = id;
            return this;
        }

        public Builder setDescription(String description) {
            file.description = description;
            return this;
        }

        public Builder setCreated(Date created) {
            file.created = created;
            return this;
        }

        public Builder setModified(Date modified) {
            file.modified = modified;
            return this;
        }

        public Builder setLastOpened(Date lastOpened) {
            file.lastOpened = lastOpened;
            return this;
        }

        public Builder setSize(Long size) {
            file.size = size;
            return this;
        }

        public Builder setRestrictions(String[] restrictions) {
            file.restrictions = restrictions;
            return this;
        }

        public String[] getRestrictions() {
            return file.restrictions;
        }

        /** Sets the uri of a remote file: the account's uri followed by the file's id. */
        public Builder composeUri(Uri accountUri) {
            return setUri(accountUri.buildUpon().appendPath(file.id).build());
        }

        /** A remote listing entry is usable once it has a name, an id and a type. */
        public boolean hasAllRequiredParameters() {
            // Uri, size and dates are not required.
            return file.name != null && file.id != null && file.mimeType != null;
        }

        public Uri getUri() {
            return file.getUri();
        }

        public MxFile build() {
            // Returns a copy made through the copy constructor, so later setter calls on this
            // builder don't change entries already built.
            return new MxFile.Builder(file).file;
        }
    }

    /** An order of files (the file lists' and the document browser's); equal files by name. */
    public abstract static class AbstractComparator implements java.util.Comparator<MxFile> {
        protected abstract int compareBy(MxFile a, MxFile b);

        @Override
        public int compare(MxFile a, MxFile b) {
            int c = compareBy(a, b);
            // Only a tie in the subclass's order reaches MxCollator, which then decides between
            // the two files.
            return c != 0 ? c : MxCollator.getInstance().compare(a, b);
        }
    }

    public static class CompareByName extends AbstractComparator {
        @Override
        protected int compareBy(MxFile a, MxFile b) {
            // Always 0, which leaves the whole order to MxCollator.
            return 0;
        }
    }

    /** Newest first. */
    public static class CompareByDate extends AbstractComparator {
        @Override
        protected int compareBy(MxFile a, MxFile b) {
            // A missing date counts as 0, so undated files sort after the oldest dated ones.
            return Long.compare(b.modified == null ? 0L : b.modified.getTime(), a.modified == null ? 0L : a.modified.getTime());
        }
    }

    /** Largest first. */
    public static class CompareBySize extends AbstractComparator {
        @Override
        protected int compareBy(MxFile a, MxFile b) {
            // Folders and unknown sizes count as 0, so they sort last and are ordered among
            // themselves by the collator.
            return Long.compare(b.getSizeLong(), a.getSizeLong());
        }
    }

    /** By extension. */
    public static class CompareByType extends AbstractComparator {
        @Override
        protected int compareBy(MxFile a, MxFile b) {
            // Extensions are compared lower-cased, so files without one ("") come first and doc
            // comes before pdf; equal extensions fall to the collator.
            return MimeTypes.getExtension(a.getName()).toLowerCase(java.util.Locale.US)
                    .compareTo(MimeTypes.getExtension(b.getName()).toLowerCase(java.util.Locale.US));
        }
    }
}
