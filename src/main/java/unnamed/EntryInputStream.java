/*
 * Wraps a stream and passes every read, available and close call straight to it. Skip, mark and
 * reset keep InputStream's defaults, so skip reads through read and marks are not supported.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reads one entry of a compound file. */
public final class EntryInputStream extends InputStream {

    private final InputStream in;

    public EntryInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public final int read() throws IOException {
        return in.read();
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public final int available() throws IOException {
        return in.available();
    }

    @Override
    public final void close() throws IOException {
        in.close();
    }
}
