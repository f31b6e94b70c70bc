/*
 * Content is typed as Object, and failures are reported as IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a document's content to a stream in one file format (the exporters). */
public interface OutputWriter {

    void write(Object content, OutputStream out) throws IOException;
}
