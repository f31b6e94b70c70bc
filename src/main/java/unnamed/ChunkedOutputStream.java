/*
 * Wraps a stream in a buffer of the given chunk size and keeps a running count of the bytes handed
 * to it.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A buffered stream that writes in chunks of the given size and counts the bytes written.
 */
public class ChunkedOutputStream extends BufferedOutputStream {
    /** Bytes written so far. */
    public int size;

    public ChunkedOutputStream(OutputStream out, int chunkSize) {
        super(out, chunkSize);
    }

    @Override
    public synchronized void write(int b) throws IOException {
        super.write(b);
        size++;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        // Counts len as soon as the call returns, even while the bytes sit in the buffer, so size
        // measures bytes written to this stream rather than bytes flushed.
        size += len;
    }
}
