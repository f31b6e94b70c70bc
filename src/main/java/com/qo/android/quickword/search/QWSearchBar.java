/*
 * Search bar for the document editor that routes searches to the editor's SearchController2. Both
 * constructors fetch the controller and mark it active, and they hide the search-and-replace
 * button when the PageControl disables replace; hide marks the controller inactive again.
 * processSearch chooses between a fresh search and stepping to the previous or next match.
 * searchAndReplaceAll resets the navigation buttons before replacing, and DPAD keys scroll the
 * page while the text field lacks focus.
 */
package com.qo.android.quickword.search;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.qo.android.base.ResourceHelper;
import com.qo.android.quickcommon.search.BaseSearchBar;
import com.qo.android.quickword.PageControl;
import com.qo.android.quickword.Quickword;

import unnamed.SearchController2;

public class QWSearchBar extends BaseSearchBar {

    private PageControl pageControl;
    /**
     * Holds the last value computed by getSearchBarBottomYCoordinate.
     */
    private int bottomCoordinate = 0;
    private SearchController2 searchController;

    public QWSearchBar(Activity quickword, PageControl pControl, CharSequence text) {
        super(quickword, text);
        pageControl = pControl;
        searchController = Quickword.getEditor().getSearchController();
        searchController.setActive(true);
        if (pageControl.isReplaceDisabled()) {
            searchReplaceBtn.setVisibility(View.GONE);
        }
    }

    public QWSearchBar(Context context, PageControl pControl, int theme) {
        super(context, theme);
        pageControl = pControl;
        searchController = Quickword.getEditor().getSearchController();
        searchController.setActive(true);
        if (pageControl.isReplaceDisabled()) {
            searchReplaceBtn.setVisibility(View.GONE);
        }
    }

    /** Closes the bar. */
    public final void close() {
        dismiss();
    }

    /** Whether the replace row shows. */
    public final boolean isReplaceShown() {
        return replaceLayout != null && replaceLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void hide() {
        searchController.setActive(false);
        super.hide();
    }

    public final void setReplaceButtonEnabled(int count) {
        // A zero count disables the replace button; any other count, negative included, enables
        // it.
        boolean enable = count != 0;
        replaceBtn.setEnabled(enable);
    }

    @Override
    public final boolean searchFromButton() {
        // The search button always searches forward.
        return searchForward();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!txtField.isFocused()) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                pageControl.scrollDown();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                pageControl.scrollUp();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getSearchBarBottomYCoordinate(Activity quickword) {
        // Toolbar height plus one field height plus 10, plus another field height and 10 while the
        // replace row is visible. A 50 toolbar and a 40 field give 100, or 150 with replace shown.
        bottomCoordinate = ((Quickword) quickword).getToolbarHeight() + txtField.getHeight()
                + 10 /* padding */+ (replaceLayout.getVisibility() == View.VISIBLE ? txtField.getHeight() + 10 : 0);
        return bottomCoordinate;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int menuItemId = item.getItemId();
        boolean result = false;
        // The find item only closes the bar and returns false. The change-view item closes the bar
        // and then lets the owner activity handle the item. Any other item goes to the owner
        // without closing.
        if (menuItemId == ResourceHelper.getMenuItemId("menu_quickword_find")) {
            dismiss();
        } else if (menuItemId == ResourceHelper.getMenuItemId("menu_quickword_change_view")) {
            dismiss();
            result = getOwnerActivity().onOptionsItemSelected(item);
        } else {
            result = getOwnerActivity().onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void processSearch(boolean intentional, String text) {
        disableButtons();

        // nextBtn being GONE means a new query, since searchAndReplaceAll hides it, so the text is
        // searched from scratch. Otherwise intentional true steps to the next match and false to
        // the previous one.
        final boolean alreadySearched = nextBtn.getVisibility() == View.GONE;
        final int activityHeight = txtField.getHeight();
        final int replaceLayoutHeight = replaceLayout.getVisibility() == View.VISIBLE ? txtField.getHeight() : 0;

        if (alreadySearched) {
            searchController.search(text);
        } else if (!intentional) {
            searchController.findPrevious();
        } else {
            searchController.findNext();
        }
    }

    @Override
    protected void searchAndReplace(String replacedText, String replacingText) {
        final int activityHeight = txtField.getHeight();
    }

    @Override
    protected void searchAndReplaceAll(String replacedText, String replacingText) {
        // The navigation buttons are hidden and the search button shown first, so the next
        // processSearch call starts a fresh search.
        prevBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);
        searchBtn.setVisibility(View.VISIBLE);
        searchController.replaceAll(replacedText, replacingText);
    }

    @Override
    protected void setBackgroundColor() {
        View searchPanel = findViewById(ResourceHelper.getViewId("dlg_search_layout"));
        searchPanel.setBackgroundColor(getContext().getResources().getColor(ResourceHelper.getColorId("QW_background")));
    }

    @Override
    protected void setSearchFieldHeight(int height) {
        // do nothing
    }
}
