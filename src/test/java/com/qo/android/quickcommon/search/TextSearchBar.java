/*
 * Implements BaseSearchBar's search and replace hooks over the string in text, keeping the start
 * of the last hit in match. match starts at -1 so the first forward search begins at index 0. The
 * size and colour hooks do nothing, or return the bar's own height.
 */
package com.qo.android.quickcommon.search;

import android.app.Activity;

/**
 * Test helper: a search bar over a plain string, as an editor's search bar is over its document.
 * The match found last is at {@link #match}; replace changes the found match, or finds the first.
 */
public class TextSearchBar extends BaseSearchBar {

    public String text;
    public int match = -1;

    public TextSearchBar(Activity activity, String text) {
        super(activity, "Find");
        this.text = text;
    }

    @Override
    protected void processSearch(boolean forward, String search) {
        // Forward search starts one past the current match and backward search one before it: from
        // match 8 in "one two one two one", forward finds 16 and backward finds 0. A miss leaves
        // match and the navigation buttons unchanged.
        int found = forward ? text.indexOf(search, match + 1) : text.lastIndexOf(search, match - 1);
        if (found >= 0) {
            match = found;
            showNavigation();
        }
    }

    @Override
    protected void searchAndReplace(String searchText, String replaceText) {
        // A search runs only when the text at match is not searchText. After a replacement the
        // text at match is the new text, so the next replace moves on to the following occurrence
        // instead of using a stale index.
        if (match < 0 || !text.startsWith(searchText, match)) {
            processSearch(true, searchText);
        }
        if (match >= 0 && text.startsWith(searchText, match)) {
            // The string is rebuilt around the hit, and match keeps its index, which is now the
            // start of the replacement.
            text = text.substring(0, match) + replaceText + text.substring(match + searchText.length());
        }
    }

    @Override
    protected void searchAndReplaceAll(String searchText, String replaceText) {
        // String.replace changes every literal occurrence and leaves match where it was.
        text = text.replace(searchText, replaceText);
    }

    @Override
    protected void setSearchFieldHeight(int height) {
    }

    @Override
    protected void setBackgroundColor() {
    }

    @Override
    protected int getSearchBarBottomYCoordinate(Activity ownerActivity) {
        return getBarHeight();
    }
}
