package unnamed;

import com.lormelio.mx.PasteActivity;
import com.lormelio.mx.engine.RecoverableError;

/**
 * Each handler forwards to RecoverableError; skip calls retry and retry calls skip.
 */
public final class PasteErrorCallback implements ErrorActions {
	
	private PasteActivity activity;
	private RecoverableError error;
	
	public PasteErrorCallback(PasteActivity activity, RecoverableError error) {
		this.activity = activity;
		this.error = error;
	}
	
	@Override
	public final void onSkip() {
		this.error.retry();
	}
	
	@Override
	public final void onCancel() {
		this.error.cancel();
	}
	
	@Override
	public final void onOverwrite() {
		this.error.overwrite();
	}
	
	@Override
	public final void onRetry() {
		this.error.skip();
	}
}
