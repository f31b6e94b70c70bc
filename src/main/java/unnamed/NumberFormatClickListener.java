/*
 * Passes the number-format menu item id to the sheet listener's onBulletChanged when tapped;
 * without a size controller the tap does nothing.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import android.view.View;

final class NumberFormatClickListener implements View.OnClickListener {

    private SheetMenuView menu;

    NumberFormatClickListener(SheetMenuView menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        if (this.menu.sizeController != null) {
            this.menu.sizeController.sheetListener.onBulletChanged(ResourceHelper.getMenuItemId("menu_quicksheet_number_format"));
        }
    }

}
