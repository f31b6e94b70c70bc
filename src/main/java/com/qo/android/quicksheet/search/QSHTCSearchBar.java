/*
 * Runs a spreadsheet search bar with a dropdown of earlier searches and a progress spinner. The
 * constructor calls setup, then initViews, then postViewsInit; initViews loads the history list
 * from the "search_attempts_qs.dat" store, hands it to an adapter, and builds the field, buttons
 * and list through HtcSearchDialog, loaded by reflection, which returns the views actually used.
 * While the user types, the list is filtered; each accepted search is added to the history, and
 * dismiss writes the list back to storage. disableButtons shows a spinner when a search starts,
 * and enableButtons schedules HideSearchBarTask to run 1500 ms later. The dropdownOpen flag is set
 * by show and text-field clicks, and cleared by searches, drags and the Back key.
 */
package com.qo.android.quicksheet.search;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qo.android.base.ResourceHelper;
import com.qo.android.filesystem.StorageHelper;
import com.qo.android.quickcommon.search.BaseSearchBar;
import com.qo.android.quickcommon.search.HTCSearchListAdapter;
import com.qo.android.quicksheet.Quicksheet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;

import unnamed.DeviceFeatures;
import unnamed.DialogHelper;
import unnamed.HideSearchBarTask;

public class QSHTCSearchBar extends QSSearchBar {
  /**
   * Controls whether disableButtons shows the spinner; showNavigation turns it off and typing
   * non-empty text turns it back on.
   */
  private boolean                   progressEnabled = true;
  public ProgressDialog             progressDialog;
  private HTCSearchListAdapter      adapter;
  /**
   * Package-private so the click listener in QSHTCSearchBar$1 can set it.
   */
  boolean                           dropdownOpen    = false;
  private View                      listView;
  private Context                   context;
  /**
   * Stays null when nothing is stored, until processHistory creates it.
   */
  private ArrayList                 searchHistory;

  public QSHTCSearchBar(Quicksheet ownerActivity, CharSequence initialText) {
    super(ownerActivity, ResourceHelper.getStyleId("Theme_SearchBar"));
    context = ownerActivity;
    // Any failure during setup or view building is only logged, so the bar can be left with views
    // that were never wired.
    try {
      setup(ownerActivity, initialText);
      initViews(ownerActivity);
      postViewsInit();
    } catch (Exception e) {
      Logger.getLogger().log(e);
    }
  }

  /**
   * The match ignores case, so "Total" counts as present when "total" is stored; the loop checks
   * every entry even after a match.
   */
  private boolean containsHistoryItem(String searchText) {
    int searchestSize = searchHistory.size();
    boolean found = false;
    for (int i = 0; i < searchestSize; ++i) {
      boolean current = ((String) searchHistory.get(i)).equalsIgnoreCase(searchText);
      if (current) {
        found = true;
      }
    }
    return found;
  }

  private void applyTextFilter() {
    // Without any history there is nothing to filter or show.
    if (searchHistory == null || searchHistory.size() <= 0) {
      return;
    }
    String newText = txtField.getText().toString();
    try {
      // The filter is applied to listView through HtcSearchDialog's setTextFilter, looked up by
      // reflection on a new instance; errors are logged, and the visibility step below still runs.
      Class<?> htcDialogClazz = Class.forName("com.qo.android.dialogs.htc.HtcSearchDialog");
      Method setTextFilter = htcDialogClazz.getDeclaredMethod("setTextFilter", View.class, String.class);
      Object dialogInstance = htcDialogClazz.getConstructor().newInstance();
      setTextFilter.invoke(dialogInstance, listView, newText);
    } catch (Exception e) {
      Logger.getLogger().log(e);
    }

    // The list is only ever made visible here, never hidden; searches and Back hide it instead.
    if (searchHistory.size() > 0 && adapter.getCount() > 0) {
      listView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final int getBarHeight() {
    // Twice the text field's current height, e.g. a 40 px field gives 80.
    return txtField.getHeight() * 2;
  }

  @Override
  public final void setup(Activity ownerActivity, CharSequence message) {
    // Full-screen and no-title are requested before super.setup, because Android requires window
    // features to be requested before the dialog's content is set.
    if (DeviceFeatures.hasHTCProgressBar) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    super.setup(ownerActivity, message);
  }

  @Override
  public final void showNavigation() {
    super.showNavigation();
    progressEnabled = false;
  }

  @Override
  public final boolean searchForward() {
    // The history list is hidden before each search so it does not cover the sheet.
    if (listView != null) {
      listView.setVisibility(View.GONE);
    }
    dropdownOpen = false;
    return super.searchForward();
  }

  @Override
  public final boolean dispatchToOwner(MotionEvent theEvent) {
    // While the history list is showing, touches stay with the dialog instead of being passed to
    // the owner activity.
    if (listView != null && listView.getVisibility() == View.VISIBLE) {
      return super.dispatchTouchSuper(theEvent);
    } else {
      return super.dispatchToOwner(theEvent);
    }
  }

  @Override
  public final boolean searchBackward() {
    if (listView != null) {
      listView.setVisibility(View.GONE);
    }
    dropdownOpen = false;
    return super.searchBackward();
  }

  @Override
  public final void disableButtons() {
    super.disableButtons();
    // The message puts the current text of the search field into the "searching_for_x_please_wait"
    // string.
    if (progressEnabled) {
      String message = context.getString(ResourceHelper.getStringId("searching_for_x_please_wait"), txtField.getText().toString());
      progressDialog = new ProgressDialog(context, ResourceHelper.getStyleId("Theme_HTC_Panel"));
      progressDialog.setMessage(message);
      progressDialog.setIndeterminate(true);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.show();
    }
  }

  public void dismiss() {
    // History is saved only when it holds at least one entry.
    if (searchHistory != null && searchHistory.size() > 0) {
      StorageHelper.storePersistentInfo("search_attempts_qs.dat", context, searchHistory);
    }
    super.dismiss();
  }

  public boolean dispatchKeyEvent(KeyEvent event) {
    // On devices without a menu in the search bar, the Menu key is always consumed, and the D-pad
    // Up and Down keys are consumed whenever the text field lacks focus.
    if (!DeviceFeatures.hasMenuInSearchBar) {
      int keyCode = event.getKeyCode();
      if (keyCode == KeyEvent.KEYCODE_MENU) {
        if (dropdownOpen) {
          dropdownOpen = true;
          DialogHelper.dismissKeyboard(txtField);
        }
        return true;
      } else if (!txtField.isFocused()) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
          // Up and Down reach the history list only while it is visible.
          if (listView.getVisibility() == View.VISIBLE) {
            listView.dispatchKeyEvent(event);
          }
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
          if (listView.getVisibility() == View.VISIBLE) {
            listView.dispatchKeyEvent(event);
          }
          return true;
        }
      }
    }
    boolean result = false;
    // Back closes the bar through dismiss, so the history is saved as well.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      dropdownOpen = false;
      dismiss();
      result = true;
    } else {
      result = super.dispatchKeyEvent(event);
    }
    return result;
  }

  public boolean dispatchTouchEvent(MotionEvent event) {
    // A drag closes the soft keyboard and marks the dropdown as closed.
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      dropdownOpen = false;
      DialogHelper.dismissKeyboard(getWindow());
    }
    // While the list is hidden, touches go to handleTouch instead of normal dialog dispatch.
    if (listView.getVisibility() == View.GONE) {
      return super.handleTouch(event);
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public final void enableButtons() {
    super.enableButtons();
    if (progressDialog != null) {
      // The delay gives the spinner time to show before HideSearchBarTask runs.
      Timer timer = new Timer();
      timer.schedule(new HideSearchBarTask(this), 1500);
    }
  }

  @Override
  protected void initViews(Context ctx) {
    try {
      // Load search history.
      searchHistory = (ArrayList) StorageHelper.getPersistentInfo("search_attempts_qs.dat", ctx);
      // The adapter gets the loaded history list itself, or a fresh empty list when nothing is
      // stored.
      ArrayList adapterItems = searchHistory == null ? new ArrayList() : searchHistory;
      adapter = new HTCSearchListAdapter(ctx, adapterItems);
      Drawable clearTextRest = ctx.getResources().getDrawable(ResourceHelper.getDrawableId("clear_search_text_rest"));
      Drawable divider = ctx.getResources().getDrawable(ResourceHelper.getDrawableId("common_normal_divider"));
      Class<?> htcDialogClazz = Class.forName("com.qo.android.dialogs.htc.HtcSearchDialog");
      Method setupDialog = htcDialogClazz.getDeclaredMethod("initCustomHtcViews", View.class, View.class, Activity.class, ImageButton.class, ImageButton.class,
          ImageButton.class, ArrayList.class, boolean.class, HTCSearchListAdapter.class, Drawable.class, Drawable.class, BaseSearchBar.class);
      Object dialogInstance = htcDialogClazz.getConstructor().newInstance();
      View listLayout = findViewById(ResourceHelper.getViewId("dlg_search_edit_field"));
      listView = findViewById(ResourceHelper.getViewId("dlg_search_list_view"));
      // initCustomHtcViews returns the views to use in the order text field, previous, next,
      // search; they replace the fields passed in.
      View views[] = (View[]) setupDialog.invoke(dialogInstance, listLayout, listView, ctx, searchBtn, nextBtn, prevBtn, searchHistory, isHighDpi(), adapter, clearTextRest,
          divider, this);
      txtField = (EditText) views[0];
      prevBtn = (ImageButton) views[1];
      nextBtn = (ImageButton) views[2];
      searchBtn = (ImageButton) views[3];
      txtField.setOnClickListener(new QSHTCSearchBar$1(this));

      // Filters the list once against whatever text the field starts with.
      applyTextFilter();
    } catch (Exception e) {
      Logger.getLogger().log(e);
    }

  }

  @Override
  public void onOptionsMenuClosed(Menu menu) {
  }

  @Override
  public void processAfterTextChanged(Editable text) {
    // An empty field disables Search; any text enables and shows it and turns the spinner back on
    // for the next search.
    if (text.length() == 0) {
      disableButton(searchBtn);
    } else {
      enableButton(searchBtn);
      searchBtn.setVisibility(View.VISIBLE);
      progressEnabled = true;
    }
    applyTextFilter();
  }

  @Override
  protected void processHistory(String text) {
    // Created lazily for a first search when no history was stored.
    if (searchHistory == null) {
      searchHistory = new ArrayList();
    }
    // Duplicates are skipped without regard to case; new entries go to both the history list and
    // the adapter.
    if (!containsHistoryItem(text)) {
      searchHistory.add(text);
      try {
        if (adapter != null) {
          adapter.add(text);
        }
      } catch (Exception e) {
        Logger.getLogger().log(e);
      }
    }
    try {
      // postInvalidate requests a redraw of the list and may be called from any thread.
      listView.postInvalidate();
    } catch (Exception e) {
      Logger.getLogger().log(e);
    }
  }

  public void show() {
    // The flag is set before the dialog is shown.
    dropdownOpen = true;
    super.show();
  }

}
