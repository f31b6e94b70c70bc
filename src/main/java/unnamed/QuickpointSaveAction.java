/*
 * A menu action whose execute passes the save menu item's id to the activity's options handler, so
 * saving goes through the same handler as that menu item.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;

public final class QuickpointSaveAction extends MenuAction2 {
    public QuickpointSaveAction(OfficeActivity officeActivity) {
        super(officeActivity);
    }

    @Override // unnamed.MenuAction2
    protected final void execute() {
        this.activity.handleOptionsItem(ResourceHelper.getMenuId("menu_quickpoint_save"));
    }
}
