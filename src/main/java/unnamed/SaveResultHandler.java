/*
 * Passes every message, whatever its what, to the action's handleCommonMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qo.android.dialogs.menu.ExtMenuItemAction;

/** Hands the save results to ExtMenuItemAction's common messages (the "saved to" toast). */
public class SaveResultHandler extends Handler {

    private final ExtMenuItemAction action;

    public SaveResultHandler(ExtMenuItemAction action) {
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // built or used the handler.
        super(Looper.getMainLooper());
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        action.handleCommonMessage(msg);
    }
}
