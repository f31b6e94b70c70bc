/*
 * Adapts the shared search bar to the spreadsheet activity. Each constructor casts the owner to
 * Quicksheet and registers itself there, so any other owner type fails with ClassCastException.
 * Searches run ProcessSearchTask on a "Search Thread" after disabling the buttons, and menu picks
 * other than Find go to the owner activity.
 */
package com.qo.android.quicksheet.search;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.search.BaseSearchBar;
import com.qo.android.quicksheet.Quicksheet;

import unnamed.ProcessSearchTask;

public class QSSearchBar extends BaseSearchBar {
  public Quicksheet quicksheet;

  public QSSearchBar(Activity ownerActivity, int ownerLayout) {
    super(ownerActivity, ownerLayout);
    quicksheet = (Quicksheet) ownerActivity;
    // Registers this bar with the activity, which the search tasks and menu handling rely on.
    quicksheet.setSearchBar(this);
  }

  public QSSearchBar(Activity ownerActivity, CharSequence searchText) {
    super(ownerActivity, searchText);
    quicksheet = (Quicksheet) ownerActivity;
    quicksheet.setSearchBar(this);
  }

  @Override
  protected int getSearchBarBottomYCoordinate(Activity ownerActivity) {
    Quicksheet activity = (Quicksheet) ownerActivity;
    // The bar's bottom edge comes from the activity rather than being measured here.
    return activity.getSearchBarBottomY();
  }

  @Override
  protected void setSearchFieldHeight(int height) {
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Choosing Find while the bar is open closes it and reports the item as not handled.
    if (item.getItemId() == ResourceHelper.getMenuItemId("menu_quicksheet_find")) {
      dismiss();
      return false;
    } else {
      return getOwnerActivity().onOptionsItemSelected(item);
    }
  }

  @Override
  protected void processSearch(boolean enableCaseSensitive, String searchedText) {
    // The sheet controller's running flag decides whether a new search may start.
    boolean notYetStopped = !quicksheet.getSheetController().searchController.running;
    // A new search starts only while no other search is running.
    if (notYetStopped) {

      // Buttons are disabled before the thread starts, so a second tap cannot queue another
      // search.
      disableButtons();
      Thread s = new Thread(new ProcessSearchTask(this, enableCaseSensitive, searchedText));
      s.setName("Search Thread");
      s.start();
    }
  }

  @Override
  protected void setBackgroundColor() {
    View view = findViewById(ResourceHelper.getViewId("dlg_search_layout"));
    view.setBackgroundColor(Color.WHITE);
  }

  @Override
  protected void searchAndReplace(String searchText, String replaceText) {
  }

  @Override
  protected void searchAndReplaceAll(String searchText, String replaceText) {
  }

  @Override
  public final void setResultCount(int count) {
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return super.dispatchKeyEvent(event);
  }
}
