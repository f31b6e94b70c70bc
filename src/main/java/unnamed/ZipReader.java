/*
 * Opens a zip file through ZipFile and hands out its entries as ZipItem copies, so callers see one
 * entry type whether they look up a name or walk the list.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip archive on disk opened for reading: its entries and the stream of each.
 */
public class ZipReader extends ZipFile {

    public ZipReader(File file) throws IOException {
        super(file);
    }

    /** The entry of this name, or null. */
    @Override
    public ZipItem getEntry(String name) {
        ZipEntry entry = super.getEntry(name);
        // Copies the found entry into a new ZipItem, so each call returns a fresh object.
        return entry == null ? null : new ZipItem(entry);
    }

    /** The entries in archive order, each as a {@link ZipItem}. */
    public Enumeration<ZipItem> getEntries() {
        final Enumeration<? extends ZipEntry> entries = entries();
        // Wraps the entries() enumeration lazily; each element is converted only when it is asked
        // for.
        return new Enumeration<ZipItem>() {
            @Override
            public boolean hasMoreElements() {
                return entries.hasMoreElements();
            }

            @Override
            public ZipItem nextElement() {
                return new ZipItem(entries.nextElement());
            }
        };
    }
}
