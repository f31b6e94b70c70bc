/*
 * Supplies a picture file's bytes to the insertion code.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a picture in a file (one picked for insertion).
 */
public final class FileImageSource implements ImageProvider {
	private final File file;

	public FileImageSource(File file) {
		this.file = file;
	}

	@Override
	public String getId() {
		// The absolute path serves as the id, so the same file reached through different relative
		// paths gets the same id.
		return file.getAbsolutePath();
	}

	@Override
	public InputStream openStream() throws IOException {
		// Each call opens a fresh stream that the caller must close; a missing file throws
		// FileNotFoundException.
		return new FileInputStream(file);
	}
}
