/*
 * Small stream helpers: quiet closing, a buffered copy, and a version check for objects that write
 * their own serialized form.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;

/**
 * Stream helpers.
 */
public final class StreamUtils {

    /**
     * Closes the stream, if any, and ignores a failure to close it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /** Copies the rest of the input to the output; returns the number of bytes copied. */
    public static long copyStream(java.io.InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;
        // Reads 8 KB at a time until read gives -1; neither stream is closed or flushed here.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Reads the version that writeExternal wrote first and refuses a stream of another version of
     * the object's class.
     */
    public static void checkVersion(long version, Object object, ObjectInput in) throws IOException {
        // Reads an 8-byte long. For example, a class at version 2 reading a stream at version 1
        // throws InvalidClassException naming the class.
        long read = in.readLong();
        if (read != version) {
            throw new InvalidClassException(object.getClass().getName(), "stream version " + read + ", class version " + version);
        }
    }
}
