/*
 * Search bar variant that keeps a stored history of queries and shows it as a filterable list
 * under the text field. initViews loads the history from search_attempts_qw.dat and builds an
 * adapter over it. It then hands the views to a helper class that is found and called by
 * reflection, which returns the text field and buttons to use. Each new query goes through
 * processHistory into both the history and the adapter, and typing reapplies the filter. dismiss
 * writes the history back. disableButtons shows a spinner while showProgress is set, and
 * enableButtons schedules the spinner's removal.
 */
package com.qo.android.quickword.search;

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
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;

import unnamed.DeviceFeatures;
import unnamed.DialogHelper;
import unnamed.ProgressDismissTask;

public class QWHTCSearchBar extends QWSearchBar {

    /**
     * Query history of Strings, compared case-insensitively. It is null when nothing was stored,
     * until processHistory adds the first query.
     */
    private ArrayList searchAttempts;
    public ProgressDialog progressDialog;
    /**
     * When true, disableButtons shows a spinner. showNavigation clears it, and a non-empty text
     * change sets it again.
     */
    private boolean showProgress = true;
    private View listView;
    private HTCSearchListAdapter adapter;
    /**
     * Set by show and by clicks on the text field; cleared by forward and backward searches, by
     * BACK and by touch drags.
     */
    boolean keepOpen = false;
    private Context context;

    public QWHTCSearchBar(Quickword quickword, PageControl pControl, CharSequence text) {
        // Runs setup, initViews and postViewsInit in that order. Any exception is logged and does
        // not propagate, so construction completes even if a step failed.
        super(quickword, pControl, ResourceHelper.getStyleId("Theme_SearchBar"));
        context = quickword;
        try {
            setup(quickword, text);
            initViews(quickword);
            postViewsInit();
        } catch (Exception e) {
            Logger.getLogger().log(e);
        }
    }

    /**
     * Adds the query to the list adapter if one exists. A null adapter, which is left when
     * initViews failed before creating it, is skipped, and exceptions are logged.
     */
    private synchronized void addToAdapter(String attempt) {
        try {
            if (adapter != null) {
                adapter.addIfAbsent(attempt);
            }
        } catch (Exception e) {
            Logger.getLogger().log(e);
        }
    }

    /**
     * Linear case-insensitive scan; it needs a non-null list, which processHistory ensures. With
     * history ["Foo"], containsAttempt("foo") returns true, so no second entry is added.
     */
    private boolean containsAttempt(String attempt) {
        int size = searchAttempts.size();
        for (int i = 0; i < size; i++) {
            if (((String) searchAttempts.get(i)).equalsIgnoreCase(attempt)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns early when the history is missing or empty. Otherwise it passes the current text to
     * the helper's setTextFilter by reflection on a new helper instance, then shows the list if
     * both the history and the adapter have entries. A failed reflective call is logged, and the
     * visibility step still runs.
     */
    private void applyTextFilter() {
        if (searchAttempts == null || searchAttempts.size() <= 0) {
            return;
        }
        String filter = txtField.getText().toString();
        try {
            Class<?> cl = Class.forName("com.qo.android.dialogs.htc.HtcSearchDialog");
            Method method = cl.getDeclaredMethod("setTextFilter", View.class, String.class);
            method.invoke(cl.getConstructor().newInstance(), listView, filter);
        } catch (Exception e) {
            Logger.getLogger().log(e);
        }
        if (searchAttempts.size() > 0 && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getBarHeight() {
        // Twice the text field's height: a 40 px field gives 80.
        return txtField.getHeight() * 2;
    }

    @Override
    public final void setup(Activity quickword, CharSequence text) {
        // On devices with this feature flag, the bar's window goes full screen with no title. The
        // flags and window feature are requested before super.setup runs.
        if (DeviceFeatures.hasHTCProgressBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.setup(quickword, text);
    }

    @Override
    public final void showNavigation() {
        super.showNavigation();
        showProgress = false;
    }

    @Override
    public final boolean searchForward() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        keepOpen = false;
        return super.searchForward();
    }

    @Override
    public final boolean dispatchToOwner(MotionEvent motionEvent) {
        // While the history list is visible, touches take the dialog's own dispatch path;
        // otherwise they are forwarded to the owner.
        return (listView != null && listView.getVisibility() == View.VISIBLE) ? super.dispatchTouchSuper(motionEvent) : super
                .dispatchToOwner(motionEvent);
    }

    @Override
    public final boolean searchBackward() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        keepOpen = false;
        return super.searchBackward();
    }

    @Override
    public final void disableButtons() {
        super.disableButtons();
        if (showProgress) {
            // The message is built from the current query. A new dialog is created on each call
            // and kept in progressDialog so that enableButtons can schedule its dismissal.
            String msg = context.getString(ResourceHelper.getStringId("searching_for_x_please_wait"), txtField.getText().toString());
            progressDialog = new ProgressDialog(context, ResourceHelper.getStyleId("Theme_HTC_Panel"));
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDialog.show();
        }
    }

    @Override
    public void dismiss() {
        Context context = this.context;
        // History is saved only when it has entries, so an empty or missing list leaves the stored
        // file as it was.
        if (searchAttempts != null && searchAttempts.size() > 0) {
            StorageHelper.storePersistentInfo("search_attempts_qw.dat", context, searchAttempts);
        }
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without menu support in the bar, MENU is consumed. DPAD up and down are swallowed while
        // the text field lacks focus, so they never reach the scrolling in
        // QWSearchBar.dispatchKeyEvent.
        if (!DeviceFeatures.hasMenuInSearchBar) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (keepOpen) {
                    keepOpen = true;
                    DialogHelper.dismissKeyboard(txtField);
                }
                return true;
            } else if (!txtField.isFocused()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
            }
        }
        // BACK clears keepOpen, dismisses the bar (which saves the history) and is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            keepOpen = false;
            dismiss();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A drag clears keepOpen and hides the soft keyboard. When the list is GONE, the event
        // goes to handleTouch instead of normal dialog dispatch.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            keepOpen = false;
            DialogHelper.dismissKeyboard(getWindow());
        }
        return listView.getVisibility() == View.GONE ? super.handleTouch(event) : super.dispatchTouchEvent(event);
    }

    @Override
    public final void enableButtons() {
        super.enableButtons();
        if (progressDialog != null) {
            // Removal is delayed 1500 ms and runs from a Timer thread through ProgressDismissTask.
            new Timer().schedule(new ProgressDismissTask(this), 1500);
        }
    }

    @Override
    protected void initViews(Context context) {
        try {
            // When nothing is stored, the adapter gets a new empty list and searchAttempts stays
            // null.
            searchAttempts = (ArrayList) StorageHelper.getPersistentInfo("search_attempts_qw.dat", context);
            ArrayList list = searchAttempts == null ? new ArrayList() : searchAttempts;
            adapter = new HTCSearchListAdapter(context, list);
            Drawable clear = context.getResources().getDrawable(ResourceHelper.getDrawableId("clear_search_text_rest"));
            Drawable divider = context.getResources().getDrawable(ResourceHelper.getDrawableId("common_normal_divider"));

            Class<?> cl = Class.forName("com.qo.android.dialogs.htc.HtcSearchDialog");
            Method method = cl.getDeclaredMethod("initCustomHtcViews", View.class, View.class, Activity.class, ImageButton.class,
                    ImageButton.class, ImageButton.class, ArrayList.class, boolean.class, HTCSearchListAdapter.class, Drawable.class,
                    Drawable.class, BaseSearchBar.class);
            Object instance = cl.getConstructor().newInstance();
            View textField = findViewById(ResourceHelper.getViewId("dlg_search_edit_field"));
            listView = findViewById(ResourceHelper.getViewId("dlg_search_list_view"));
            Object[] params = new Object[] { textField, listView, context, searchBtn, nextBtn, prevBtn, searchAttempts, isHighDpi(),
                    adapter, clear, divider, this };
            // The helper returns views in a fixed order: text field, previous, next, search. These
            // replace the inherited fields, so every later call uses the helper's views.
            View[] result = (View[]) method.invoke(instance, params);
            txtField = (EditText) result[0];
            prevBtn = (ImageButton) result[1];
            nextBtn = (ImageButton) result[2];
            searchBtn = (ImageButton) result[3];
            txtField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keepOpen = true;
                }
            });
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
        // An empty field disables search. Any text re-enables and shows the search button and
        // turns the spinner back on; both paths refilter the history list.
        if (text.length() == 0) {
            disableButton(searchBtn);
        } else {
            enableButton(searchBtn);
            searchBtn.setVisibility(View.VISIBLE);
            showProgress = true;
        }
        applyTextFilter();
    }

    @Override
    protected void processHistory(String query) {
        if (searchAttempts == null) {
            searchAttempts = new ArrayList();
        }
        // A query already present, ignoring case, is not added again. postInvalidate queues the
        // list redraw on the UI thread, so this works from any thread.
        if (!containsAttempt(query)) {
            searchAttempts.add(query);
            addToAdapter(query);
        }
        try {
            listView.postInvalidate();
        } catch (Exception e) {
            Logger.getLogger().log(e);
        }
    }

    @Override
    public void show() {
        keepOpen = true;
        super.show();
    }
}
