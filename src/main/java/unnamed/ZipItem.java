/*
 * Adds nothing to ZipEntry; an item is made from a name or copied from another entry's fields.
 */
package unnamed;

import java.util.zip.ZipEntry;

/**
 * One entry of a zip archive, as the file manager lists, reads and writes them.
 */
public class ZipItem extends ZipEntry {

    public ZipItem(String name) {
        super(name);
    }

    public ZipItem(ZipEntry entry) {
        super(entry);
    }
}
