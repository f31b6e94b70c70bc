/*
 * Wraps a POIFSFileSystem built empty, read from a stream or given ready-made. Named entries are
 * added, checked and opened at the container's root. The whole container is written out in one
 * piece and closed at the end.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * A compound file (the container of .doc files) with its named entries; the container format is
 * read and written by Apache POI.
 */
public final class CompoundFileSystem {

    private final POIFSFileSystem fs;

    public CompoundFileSystem() {
        fs = new POIFSFileSystem();
    }

    public CompoundFileSystem(InputStream in) throws IOException {
        fs = new POIFSFileSystem(in);
    }

    public CompoundFileSystem(POIFSFileSystem fs) {
        this.fs = fs;
    }

    /** Adds an entry with the stream's bytes under the name. */
    public final void addEntry(InputStream in, String name) throws IOException {
        // createOrUpdateDocument puts the entry in the root and replaces an existing entry of the
        // same name.
        fs.createOrUpdateDocument(in, name);
    }

    /** Opens the entry of the name; FileNotFoundException when there is none. */
    public final EntryInputStream openEntry(String name) throws IOException {
        // Names are looked up only in the root directory, so nested paths are not found.
        DirectoryEntry root = fs.getRoot();
        // The root is checked first so a missing name surfaces as FileNotFoundException naming the
        // entry.
        if (!root.hasEntry(name)) {
            throw new FileNotFoundException(name);
        }
        return new EntryInputStream(fs.createDocumentInputStream(name));
    }

    public final boolean hasEntry(String name) {
        return fs.getRoot().hasEntry(name);
    }

    public final POIFSFileSystem getFileSystem() {
        return fs;
    }

    public final void write(OutputStream out) throws IOException {
        // Writes every entry, not only the ones added through this class.
        fs.writeFilesystem(out);
    }

    public final void close() throws IOException {
        fs.close();
    }
}
