/*
 * Lets the cell tab redraw itself once a merge or unmerge action has finished, by passing the tab
 * in and refreshing it when the action reports it is done.
 */
package unnamed;

import com.qo.android.quicksheet.actions.HasActionCallback$Callback;
import com.qo.android.quicksheet.dragtoolbox.control.QSCellTabControl;

/**
 * After a merge or unmerge from the cell tab, the tab shows the selection anew (its merge button
 * turns to unmerge or back).
 */
public final class CommandCallback implements HasActionCallback$Callback {
    private final QSCellTabControl control;

    public CommandCallback(QSCellTabControl control) {
        this.control = control;
    }

    @Override
    public final void onActionDone() {
        // The refresh runs after the action, so the tab reads the merged or unmerged state.
        control.refreshView();
    }
}
