/*
 * Subclasses supply both save variants; start arms the pending action first, which
 * MenuActionHandler.onSaveFinished resets to 0 after the save.
 */
package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

/**
 * A save command of an editor's menu: start() closes the menu and saves (operation 3: saves as),
 * the editor finishing once the save is done.
 */
public abstract class MenuItem2 {

    protected final OfficeActivity activity;
    private final int operation;

    public MenuItem2(OfficeActivity activity, int operation) {
        this.activity = activity;
        this.operation = operation;
    }

    public final void start() {
        activity.getPendingAction().count = 1;
        // Only operation 3 saves as; every other value does a plain save.
        if (operation == 3) {
            saveDocumentAs();
        } else {
            saveDocument();
        }
    }

    protected final void closeMenu() {
        activity.closeOptionsMenu();
    }

    /**
     * Does no more than closeMenu.
     */
    protected final void close() {
        closeMenu();
    }

    protected abstract void saveDocument();

    protected abstract void saveDocumentAs();
}
