/*
 * Subclasses implement execute and reach the editor through the activity field given at
 * construction.
 */
package unnamed;

import com.qo.android.quickcommon.OfficeActivity;

/**
 * A command of an editor's toolbar that goes on to the editor's menu handling.
 */
public abstract class MenuAction2 {
    protected final OfficeActivity activity;

    protected MenuAction2(OfficeActivity activity) {
        this.activity = activity;
    }

    protected abstract void execute();
}
