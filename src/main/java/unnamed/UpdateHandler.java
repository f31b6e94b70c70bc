/*
 * Answers every message, whatever its content, by refreshing the QuickPoint toolbox's undo and
 * redo items on this handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	
	//receiving quickpoint toolbox reference
	private QuickPointToolbox toolbox;
	
	/* received message */
    public final void handleMessage(Message msg) {
        toolbox.refreshUndoRedo();
    }
	
	UpdateHandler(QuickPointToolbox toolbox) {
		this.toolbox = toolbox;
	}
}
