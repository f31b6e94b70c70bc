/*
 * Adds nothing to ZipOutputStream; callers put an entry, write its bytes and close it, in turn.
 */
package unnamed;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive entry by entry to a stream.
 */
public class ZipWriter extends ZipOutputStream {

    public ZipWriter(OutputStream out) {
        super(out);
    }
}
