/*
 * Runnable that refreshes action bar menu items from the current sheet state. The pin-to-favorites
 * item is hidden, and it is enabled only when the sheet is ready and the document is not pinned
 * yet. Save is shown only for a document that is not read-only, on a ready sheet, with the feature
 * flag on and the document writable. It is enabled under the same conditions without the read-only
 * check. Save-as is hidden when the flag is off for a document that is not read-only, and the
 * update-check item is always hidden.
 */
package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quicksheet.Quicksheet;

public final class PinMenuUpdater implements Runnable {
   private HostActivity activity;

   public PinMenuUpdater(HostActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      boolean saveEnabled = true;
      HostActivity screen = this.activity;
      int pinId = ResourceHelper.getViewId("menu_pin_favorites");
      screen = this.activity;
      MemoryUtils.isReadOnly(this.activity.getSheetViewInstance().documentUri);
      // The pin item is hidden whatever the checks below decide, and its enabled state is still
      // set afterwards.
      this.activity.mActionBar.setItemVisibility(pinId, 8);
      screen = this.activity;
      int pinEnabledId = ResourceHelper.getViewId("menu_pin_favorites");
      screen = this.activity;
      boolean pinEnabled;
      if (this.activity.getSheetViewInstance().isSheetReady()) {
         screen = this.activity;
         if (!MenuActionHandler.isPinned(this.activity.getSheetViewInstance(), this.activity.getSheetViewInstance().documentUri)) {
            pinEnabled = true;
         } else {
            pinEnabled = false;
         }
      } else {
         pinEnabled = false;
      }

      this.activity.mActionBar.setItemEnabled(pinEnabledId, pinEnabled);
      screen = this.activity;
      int saveId = ResourceHelper.getViewId("menu_quicksheet_save");
      screen = this.activity;
      // Visibility 0 and 8 are View.VISIBLE and View.GONE.
      int saveVisibility;
      if (!MemoryUtils.isReadOnly(this.activity.getSheetViewInstance().documentUri)) {
         screen = this.activity;
         if (this.activity.getSheetViewInstance().isSheetReady() && FeatureFlags.isEnabled()) {
            screen = this.activity;
            if (this.activity.getSheetViewInstance().canWriteDocument()) {
               saveVisibility = 0;
            } else {
               saveVisibility = 8;
            }
         } else {
            saveVisibility = 8;
         }
      } else {
         saveVisibility = 8;
      }

      this.activity.mActionBar.setItemVisibility(saveId, saveVisibility);
      screen = this.activity;
      int saveEnabledId = ResourceHelper.getViewId("menu_quicksheet_save");
      screen = this.activity;
      // Enabled state repeats the visibility test without the read-only check, so a read-only
      // document can get a save item that is hidden but enabled.
      if (this.activity.getSheetViewInstance().isSheetReady() && FeatureFlags.isEnabled()) {
         screen = this.activity;
         if (!this.activity.getSheetViewInstance().canWriteDocument()) {
            saveEnabled = false;
         }
      } else {
         saveEnabled = false;
      }

      this.activity.mActionBar.setItemEnabled(saveEnabledId, saveEnabled);
      // With the flag off and a document that is not read-only, save-as is hidden; otherwise its
      // visibility is left as it was.
      if (!FeatureFlags.isEnabled()) {
         screen = this.activity;
         if (!MemoryUtils.isReadOnly(this.activity.getSheetViewInstance().documentUri)) {
            screen = this.activity;
            this.activity.mActionBar.setItemVisibility(ResourceHelper.getViewId("menu_quicksheet_save_as"), 8);
         }
      }

      screen = this.activity;
      this.activity.mActionBar.setItemVisibility(ResourceHelper.getViewId("check_for_updates"), 8);
   }
}
