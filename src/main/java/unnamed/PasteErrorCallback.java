/*
 * Connects ErrorHandler's recoverable-error callbacks to the RecoverableError raised during a
 * paste, so whichever choice the user makes in the error UI settles that error, whether skip,
 * cancel, overwrite or retry.
 */
package unnamed;

import com.lormelio.mx.ErrorHandler;
import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.engine.RecoverableError;

/**
 * Each handler forwards to the RecoverableError action of the same name.
 */
public final class PasteErrorCallback implements ErrorHandler.RecoverableErrorActionListener {
	
	private PasteActivity activity;
	private RecoverableError error;
	
	public PasteErrorCallback(PasteActivity activity, RecoverableError error) {
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void skip() {
		this.error.skip();
	}
	
	@Override
	public final void cancel() {
		this.error.cancel();
	}
	
	@Override
	public final void overwrite() {
		this.error.overwrite();
	}
	
	@Override
	public final void retry() {
		this.error.retry();
	}
}
