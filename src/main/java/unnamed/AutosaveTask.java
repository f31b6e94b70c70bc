/*
 * A timer task that autosaves the presentation only when the undo manager's last change time is
 * newer than the last successful save, and logs test points for the start and the outcome.
 */
package unnamed;

import com.qo.logger.Logger;
import java.util.TimerTask;

public final class AutosaveTask extends TimerTask {
    private AutosaveManager manager;

    public AutosaveTask(AutosaveManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Equal times count as saved, so a change stamped in the same millisecond as the save is
        // not saved again.
        if (this.manager.lastSaveTime >= UndoManager.getInstance().lastChangeTime) {
            return;
        }
        String autosaveName = "Autosave-" + this.manager.presentation.documentName;
        Logger.getLogger().info("TESTPOINT: start autosaving presentation.");
        if (this.manager.autosave(autosaveName)) {
            Logger.getLogger().info("TESTPOINT: finish autosaving presentation.");
        } else {
            Logger.getLogger().info("TESTPOINT. AutosaveTimerTask: User interrupted autosave.");
        }
    }
}
