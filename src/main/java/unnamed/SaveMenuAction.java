/*
 * Menu action for saving: both save hooks close the menu before passing the Quickword save or
 * save-as menu id to the activity's options handling.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.OfficeActivity;

/**
 * Save menu action in QW
 */

public final class SaveMenuAction extends MenuItem2 {

    /**
     * @param activity
     * @param menuItemId
     */
    public SaveMenuAction(OfficeActivity activity, int menuItemId) {
        super(activity, menuItemId);
    }

    @Override
    protected final void saveDocument() {
        closeMenu();
        activity.handleOptionsItem(ResourceHelper.getMenuItemId("menu_quickword_save"));
    }

    @Override
    protected final void saveDocumentAs() {
        closeMenu();
        activity.handleOptionsItem(ResourceHelper.getMenuItemId("menu_quickword_save_as"));
    }

}
