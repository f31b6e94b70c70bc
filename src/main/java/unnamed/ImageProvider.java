/*
 * Picture source: getId tells pictures apart for caching, and openStream supplies the bytes and
 * may fail with IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where the bytes of a picture come from (a part of the presentation, a file); the id tells
 * pictures apart in caches.
 */
public interface ImageProvider {
	String getId();

	InputStream openStream() throws IOException;
}
