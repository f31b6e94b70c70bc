/*
 * FileSaveTask whose createFile simply forwards to the TempFileProducer given at construction.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

final class ProxySaveTask extends FileSaveTask {
	
	private TempFileProducer delegate;

	ProxySaveTask(TempFileProducer delegate) {
		super((byte)0);
		this.delegate = delegate;
	}
	
	@Override
	public final File createFile(File file) throws IOException {
		return delegate.createFile(file);
	}

}
