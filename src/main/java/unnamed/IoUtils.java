/*
 * Groups static stream helpers. One is a close that ignores null and IOException, three aliases
 * just forward to it, and one drains a Reader into a String.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Stream helpers shared by the file manager engine and the remote requests: closing without
 * throwing, and reading a whole character stream.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the given object; a null argument or an error while closing is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument returns at once, so callers may close fields that were never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Same behaviour as closeQuietly; closeReader and closeStream below also just forward to it.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeReader(Reader reader) {
        closeQuietly(reader);
    }

    public static void closeStream(InputStream stream) {
        closeQuietly(stream);
    }

    /**
     * Reads the reader to its end and returns everything it held; the reader stays open.
     */
    public static String readFully(Reader reader) throws IOException {
        StringBuilder result = new StringBuilder();
        // Reads up to 4096 chars per call and appends only the count actually read, so a short
        // final read adds no leftover chars from an earlier round. An empty reader gives an empty
        // result.
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            result.append(buffer, 0, count);
        }
        return result.toString();
    }
}
