package unnamed;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.actionbar.QOStaticActionBar;
import com.qo.android.quicksheet.Quicksheet;

/**
 * Updates the pin, save, save-as and update menu items from the sheet's state.
 */
public final class PinMenuUpdater implements Runnable {
   private QuicksheetScreen activity;

   public PinMenuUpdater(QuicksheetScreen activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      boolean saveEnabled = true;
      QuicksheetScreen screen = this.activity;
      int pinId = ResourceHelper.getViewId("menu_pin_favorites");
      screen = this.activity;
      StorageChecker.isReadOnly(((Quicksheet) null).sheetsBarContainer);
      ((QOStaticActionBar) null).setItemVisibility(pinId, 8);
      screen = this.activity;
      int pinEnabledId = ResourceHelper.getViewId("menu_pin_favorites");
      screen = this.activity;
      boolean pinEnabled;
      if (((Quicksheet) null).isSheetReady()) {
         screen = this.activity;
         // Pin is enabled only when the sheet is ready and not already pinned.
         if (!StorageChecker.isPinned(((Quicksheet) null).sheetsBarContainer)) {
            pinEnabled = true;
         } else {
            pinEnabled = false;
         }
      } else {
         pinEnabled = false;
      }

      ((QOStaticActionBar) null).setItemEnabled(pinEnabledId, pinEnabled);
      screen = this.activity;
      int saveId = ResourceHelper.getViewId("menu_quicksheet_save");
      screen = this.activity;
      int saveVisibility;
      // Save shows only for writable storage, a ready sheet, the feature flag and a writable
      // document.
      if (!StorageChecker.isReadOnly(((Quicksheet) null).sheetsBarContainer)) {
         screen = this.activity;
         if (((Quicksheet) null).isSheetReady() && FeatureFlags.isEnabled()) {
            screen = this.activity;
            if (((Quicksheet) null).canWriteDocument()) {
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

      ((QOStaticActionBar) null).setItemVisibility(saveId, saveVisibility);
      screen = this.activity;
      int saveEnabledId = ResourceHelper.getViewId("menu_quicksheet_save");
      screen = this.activity;
      // Save is enabled under the same rules, apart from the storage check.
      if (((Quicksheet) null).isSheetReady() && FeatureFlags.isEnabled()) {
         screen = this.activity;
         if (!((Quicksheet) null).canWriteDocument()) {
            saveEnabled = false;
         }
      } else {
         saveEnabled = false;
      }

      ((QOStaticActionBar) null).setItemEnabled(saveEnabledId, saveEnabled);
      // With the flag off on writable storage, save-as is hidden.
      if (!FeatureFlags.isEnabled()) {
         screen = this.activity;
         if (!StorageChecker.isReadOnly(((Quicksheet) null).sheetsBarContainer)) {
            screen = this.activity;
            ((QOStaticActionBar) null).setItemVisibility(ResourceHelper.getViewId("menu_quicksheet_save_as"), 8);
         }
      }

      screen = this.activity;
      ((QOStaticActionBar) null).setItemVisibility(ResourceHelper.getViewId("check_for_updates"), 8);
   }
}
