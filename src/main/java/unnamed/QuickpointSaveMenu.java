/*
 * A menu item whose save and save-as hooks each close the menu first and then pass the matching
 * menu id, save or save as, to the activity's options handler.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;

public final class QuickpointSaveMenu extends MenuItem2 {
    public QuickpointSaveMenu(OfficeActivity officeActivity, int menuId) {
        super(officeActivity, menuId);
    }

    @Override // unnamed.MenuItem2
    protected final void saveDocument() {
        close();
        this.activity.handleOptionsItem(ResourceHelper.getMenuId("menu_quickpoint_save"));
    }

    @Override // unnamed.MenuItem2
    protected final void saveDocumentAs() {
        close();
        this.activity.handleOptionsItem(ResourceHelper.getMenuId("menu_quickpoint_save_as"));
    }
}
