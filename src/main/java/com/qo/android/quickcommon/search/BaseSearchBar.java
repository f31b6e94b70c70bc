/*
 * A dialog-based search bar whose subclasses supply the search, the replace, the colors and the
 * bar geometry through abstract methods. The Activity constructor runs setup, initViews and
 * postViewsInit in that order, because views can only be found after the content view is set and
 * listeners need the found views. Text changes turn the search and replace buttons on or off.
 * Searches go through performSearch to processSearch, and showNavigation swaps the search button
 * for previous and next buttons. Touches are split at getSearchBarBottomYCoordinate: those below
 * it go to the owner activity, the rest to the dialog.
 */
package com.qo.android.quickcommon.search;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qo.android.base.ResourceHelper;

import unnamed.DeviceFeatures;
import unnamed.DialogHelper;
import unnamed.SearchBarCallbacks;
import unnamed.SearchDismissListener;
import unnamed.SearchKeyListener2;
import unnamed.SearchTextWatcher;

/**
 * Dialog-based search bar with optional replace controls.
 */
public abstract class BaseSearchBar
    extends Dialog
    implements SearchBarCallbacks {

    public ImageButton searchBtn;
    public ImageButton prevBtn;
    public ImageButton nextBtn;
    protected ImageButton searchReplaceBtn;
    /**
     * This is the replace row; postViewsInit copies its replace, replace-all and hide buttons into
     * the fields below.
     */
    protected SearchReplaceView replaceLayout;
    protected ImageButton replaceAllBtn;
    protected ImageButton replaceBtn;
    protected ImageButton hideReplaceBtn;

    protected EditText txtField;

    /**
     * If any of the three setup steps throws, the exception is logged and the remaining steps are
     * skipped.
     */
    public BaseSearchBar(Activity activity, CharSequence title) {
        super(activity, ResourceHelper.getStyleId("Theme_SearchBar"));
        try {
            setup(activity, title);
            initViews(activity);
            postViewsInit();
        } catch (Exception e) {
            Logger.getLogger().log(e);
        }
    }

    /**
     * Runs none of setup, initViews or postViewsInit, so the view fields stay null until other
     * code fills them.
     */
    public BaseSearchBar(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The largest axis dpi is multiplied by density and compared with 240. For example, 160 dpi at
     * density 1.0 gives 160, which is false; at density 1.5 it gives 240, which is true.
     */
    protected boolean isHighDpi() {
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return Math.max(metrics.xdpi, metrics.ydpi) * metrics.density >= 240.0F;
    }
    
    /**
     * Sends the event to the owner activity set in setup and returns that activity's result.
     */
    public boolean dispatchToOwner(MotionEvent event) {
        return getOwnerActivity().dispatchTouchEvent(event);
    }

    abstract protected void setSearchFieldHeight(int height);

    /**
     * Expects the fields set by initViews. Previous and next start hidden until showNavigation,
     * and the search button starts disabled until text is entered.
     */
    protected void postViewsInit() {
        prevBtn.setLongClickable(false);
        nextBtn.setLongClickable(false);
        prevBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);
        disableButton(searchBtn);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After stepping backward, the next button's focus, pressed and selected states
                // are cleared so it is not left drawn as active; the next listener does the same
                // for the previous button.
                searchBackward();
                nextBtn.clearFocus();
                nextBtn.setPressed(false);
                nextBtn.setSelected(false);
                nextBtn.postInvalidate();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchForward();
                prevBtn.clearFocus();
                prevBtn.setPressed(false);
                prevBtn.setSelected(false);
                prevBtn.postInvalidate();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchFromButton();
            }
        });
        searchReplaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceLayout.setVisibility(View.VISIBLE);
                searchReplaceBtn.setVisibility(View.GONE);
            }
        });
        txtField.addTextChangedListener(new SearchTextWatcher(this));
        // processAfterTextChanged toggles replaceBtn and replaceAllBtn, so it needs these
        // assignments to have run first.
        replaceAllBtn = replaceLayout.replaceAllButton;
        disableButton(replaceAllBtn);
        replaceAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing runs only when the search field has at least one character; the search
                // text and the replace row's text are passed together.
                if (txtField != null && txtField.getText().toString().length() > 0) {
                    searchAndReplaceAll(txtField.getText().toString(), replaceLayout.getReplaceText());
                }
            }
        });
        replaceBtn = replaceLayout.replaceButton;
        disableButton(replaceBtn);
        replaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtField != null && txtField.getText().toString().length() > 0) {
                    searchAndReplace(txtField.getText().toString(), replaceLayout.getReplaceText());
                }
            }
        });
        hideReplaceBtn = replaceLayout.hideButton;
        hideReplaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceLayout.setVisibility(View.GONE);
                searchReplaceBtn.setVisibility(View.VISIBLE);
            }
        });
        setOnKeyListener(new SearchKeyListener2());
    }
    
    protected void initViews(Context activity) {
        replaceLayout = (SearchReplaceView) findViewById(ResourceHelper.getViewId("search_replace_view"));
        txtField = (EditText) findViewById(ResourceHelper.getViewId("dlg_search_edit_field"));
        searchBtn = (ImageButton) findViewById(ResourceHelper.getViewId("dlg_search_ok_button"));
        prevBtn = (ImageButton) findViewById(ResourceHelper.getViewId("dlg_search_prev"));
        nextBtn = (ImageButton) findViewById(ResourceHelper.getViewId("dlg_search_next"));
        searchReplaceBtn = (ImageButton) findViewById(ResourceHelper.getViewId("dlg_replace_button"));
    }

    /**
     * Enables the search and replace buttons only while the field has text.
     */
    public void processAfterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            disableButton(searchBtn);
            disableButton(replaceBtn);
            disableButton(replaceAllBtn);
        } else {
            enableButton(searchBtn);
            enableButton(replaceBtn);
            enableButton(replaceAllBtn);
        }
    }

    protected abstract void setBackgroundColor();

    /**
     * A no-op by default. performSearch calls it with each non-empty search text before
     * processSearch.
     */
    protected void processHistory(String s1) {}

    protected abstract void searchAndReplace(String searchText, String replaceText);

    protected abstract void searchAndReplaceAll(String searchText, String replaceText);

    @Override
    public void show() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        try {
            // The constant and setSoftInputMode are looked up by reflection. If either lookup or
            // the call fails, the exception is swallowed and the dialog is shown without that
            // mode.
            int softInputStateVisible = WindowManager.LayoutParams.class.getField("SOFT_INPUT_STATE_VISIBLE").getInt(layoutParams);
            Window.class.getMethod("setSoftInputMode", int.class).invoke(window, softInputStateVisible);
        } catch (Exception e) {

        }

        // Focus and the keyboard request on the text field happen only after the dialog is shown.
        super.show();
        txtField.requestFocus();
        DialogHelper.showKeyboard(txtField);
    }

    public boolean searchFromButton() {
        return searchForward();
    }

    public boolean searchForward() {
        return performSearch(true);
    }

    public boolean searchBackward() {
        return performSearch(false);
    }

    /**
     * Window features are requested before setContentView, as Android requires features to be set
     * before content is added.
     */
    public void setup(Activity dialogOwner, CharSequence dialogTitle) {
        setOwnerActivity(dialogOwner);
        // Without the icon only the no-title feature is requested.
        if (DeviceFeatures.hasFileTypeIconInProperties) {
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
            if (!DeviceFeatures.hasNoIndeterminateProgress) {
                requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            }
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(ResourceHelper.getLayoutId("dlg_search"));
        // The icon and title are set only when FEATURE_LEFT_ICON was requested above.
        if (DeviceFeatures.hasFileTypeIconInProperties) {
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ResourceHelper.getDrawableId("qo"));
            setTitle(dialogTitle);
        } 
        setOnDismissListener(new SearchDismissListener(this));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window background is made transparent first; then the subclass applies its own
        // colors.
        setBackgroundColor();
    }

    /**
     * Always hides the keyboard first. An empty field returns true without searching; for example,
     * "abc" is passed to processHistory and then to processSearch with the direction, and the
     * method returns true.
     */
    private boolean performSearch(boolean forward) {
        DialogHelper.hideKeyboard(getWindow());
        String search = txtField.getText().toString();
        if (search == null) {
            return false;
        }

        if (search.length() > 0) {
            processHistory(search);
            processSearch(forward, search);
        }
        return true;
    }

    /**
     * Swaps the single search button for the previous and next pair; hideNavigation below reverses
     * this.
     */
    @Override
    public void showNavigation() {
        prevBtn.setVisibility(View.VISIBLE);
        nextBtn.setVisibility(View.VISIBLE);
        searchBtn.setVisibility(View.GONE);
    }

    @Override
    public final void hideNavigation() {
        prevBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);
        searchBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Pairs with disableButtons: the progress indicator is switched off here and on there. The
     * navigation buttons are made focusable again because clickOutSearchBar and clickInSearchBar
     * remove their focusability.
     */
    @Override
    public void enableButtons() {
        getWindow().setFeatureInt(5, Window.PROGRESS_VISIBILITY_OFF);

        enableButton(searchBtn);
        enableButton(prevBtn);
        enableButton(nextBtn);
        prevBtn.setFocusable(true);
        nextBtn.setFocusable(true);
    }

    public void disableButtons() {
        disableButton(searchBtn);
        disableButton(prevBtn);
        disableButton(nextBtn);

        getWindow().setFeatureInt(5, Window.PROGRESS_VISIBILITY_ON);
    }

    protected void disableButton(ImageButton btn) {
        btn.setEnabled(false);
    }

    protected void enableButton(ImageButton btn) {
        btn.setEnabled(true);
    }

    /**
     * Touches whose y is below the subclass's bar bottom go to the owner activity, after the
     * search field height is set. With a 50 px field and the replace row visible, the height is 50
     * + 50 + 10 = 110; with the row hidden it is 50. All other touches go to the dialog.
     */
    public final boolean handleTouch(MotionEvent evt) {

    	// touches below the search bar go to the owner activity
        if (evt.getY() > getSearchBarBottomYCoordinate(getOwnerActivity())) {
            clickOutSearchBar();
            setSearchFieldHeight(txtField.getHeight()
                + (replaceLayout.getVisibility() == View.VISIBLE ? txtField.getHeight() + 10 : 0));
            return dispatchToOwner(evt);
        } else {
            clickInSearchBar(evt);
            return super.dispatchTouchEvent(evt);
        }
    }

    protected abstract int getSearchBarBottomYCoordinate(Activity ownerActivity);

    /**
     * Every touch inside the bar focuses the text field. A move gesture also strips focus,
     * selection and focusability from both navigation buttons.
     */
    protected void clickInSearchBar(MotionEvent event) {
        txtField.setFocusable(true);
        txtField.setFocusableInTouchMode(true);
        txtField.requestFocus();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            prevBtn.clearFocus();
            nextBtn.clearFocus();
            prevBtn.setSelected(false);
            nextBtn.setSelected(false);
            prevBtn.setFocusable(false);
            nextBtn.setFocusable(false);

            prevBtn.postInvalidate();
            nextBtn.postInvalidate();
        }
    }

    /**
     * Acts only while the text field is focusable in touch mode. The first outside touch after an
     * inside touch resets the field and the buttons, and later outside touches change nothing.
     */
    protected void clickOutSearchBar() {
        if (txtField.isFocusableInTouchMode()) {
            txtField.clearFocus();
            txtField.setFocusable(false);
            txtField.setFocusableInTouchMode(false);

            prevBtn.clearFocus();
            prevBtn.setSelected(false);
            nextBtn.setSelected(false);
            nextBtn.clearFocus();
            prevBtn.setPressed(false);
            nextBtn.setPressed(false);
            prevBtn.setFocusable(false);
            nextBtn.setFocusable(false);

            prevBtn.postInvalidate();
            nextBtn.postInvalidate();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * The keyboard is hidden before the dialog goes away.
     */
    @Override
    public void dismiss() {
        DialogHelper.hideKeyboard(getWindow());
        super.dismiss();
    }

    /**
     * Every move event hides the keyboard; then handleTouch picks the dialog or the owner
     * activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_MOVE) {
            DialogHelper.hideKeyboard(getWindow());
        }
        return handleTouch(evt);
    }

    /**
     * Skips the routing in handleTouch and gives the event straight to the dialog.
     */
    public final boolean dispatchTouchSuper(MotionEvent evt) {
        return super.dispatchTouchEvent(evt);
    }

    @Override
    public final boolean isDialogShowing() {
        return isShowing();
    }

    /**
     * With a 50 px field this returns 100 while the replace row is visible and 50 while it is
     * hidden.
     */
    @Override
    public int getBarHeight() {
        // The second field height is added when replace is visible, the same condition as in
        // handleTouch.
        return txtField.getHeight() + (replaceLayout.getVisibility() == View.VISIBLE ? txtField.getHeight() : 0);
    }

    public void closeSearchBar() {
        this.dismiss();
    }

    protected abstract void processSearch(boolean forward, String search);

}
